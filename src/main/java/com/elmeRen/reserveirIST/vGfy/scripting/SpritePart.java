/*
 * Reads one part record from a stream and, once resolveMaterials has run, draws its up to three
 * frame tracks through an AnimationPlayer. read fills fields in stream order, taking a geometry
 * reference for type 6 and offset plus scale for other types, and builds up to three DrawCommands
 * guarded by presence flags. The owner's geometry must be loaded before read, and resolveMaterials
 * must run before getMaterial or any draw call.
 */
package com.elmeRen.reserveirIST.vGfy.scripting;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.animation2.AnimationClip;
import com.elmeRen.reserveirIST.animation2.AnimationPlayer;
import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.animation2.SpriteDef;
import com.elmeRen.reserveirIST.data.geometry.IndexPairs;
import com.elmeRen.reserveirIST.engine.scene.effect.Effect;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.common.io.Loadable;

import java.io.DataInputStream;

/**
 * One record of a sprite definition; field order in read must match the binary layout exactly.
 */
public class SpritePart implements Loadable, Lifecycle {

   /**
    * Index into the AnimationClip array given to resolveMaterials.
    */
   private short sourceIndex;
   /**
    * Zero-based track index of layer 0, whereas layer1Ref and layer2Ref are one-based.
    */
   private short layer0Ref;
   private short layer1Ref;
   private byte priority;
   private byte type;
   private int baseFlags;
   private short flagsShort;
   private short rotation;
   private IndexPairs linkedGeometry;
   private short offsetX;
   private short offsetY;
   private float scaleX;
   private float scaleY;
   private short frameCount;
   private short flagsLow;
   private short flagsHigh;
   private short layer2Ref;
   private byte blendMode;
   private int timeline;
   /**
    * Holds the stored offset plus frameCount when the stored value is non-negative; negative
    * stored values are kept as read.
    */
   private int timeOffset;
   private byte group;
   private DrawCommand attachA;
   private DrawCommand attachB;
   private DrawCommand attachC;
   /**
    * Read only when attachC is present; otherwise it stays 0, as does extra.
    */
   private short secondaryIndex;
   private int extra;
   private Effect[] keyframesA;
   private Effect[] keyframesB;
   private Effect[] keyframesC;
   private Sprite owner;
   /**
    * One track per layer, filled by resolveMaterials; unused layers stay null.
    */
   private FrameTrack[] materials = new FrameTrack[3];

   public SpritePart(Sprite sprite) {
      owner = sprite;
   }

   /**
    * Only resets the given player and leaves this part's state untouched.
    */
   public void endDraw(AnimationPlayer skill) {
      skill.reset();
   }

   @Override
   public void read(DataInputStream in) throws Exception {
      sourceIndex = in.readShort();
      layer0Ref = in.readShort();
      layer1Ref = in.readShort();
      priority = in.readByte();
      type = in.readByte();
      baseFlags = in.readInt();
      flagsShort = in.readShort();
      rotation = in.readShort();
      // type 6 refers to shared geometry instead of carrying its own offset and scale
      if (type == 6) {
         short s0 = in.readShort();
         short s1 = in.readShort();
         if (s0 != -1 && s1 != -1) {
            // A -1 in either index means no geometry. Example: s0 = 2 and s1 = 5 take pair set 5
            // of geometry list 2.
            linkedGeometry = owner.getGeometry().getItems(s0)[s1];
         } else {
            linkedGeometry = null;
         }
      } else {
         offsetX = in.readShort();
         offsetY = in.readShort();
         // Scales are stored in thousandths, so 1500 reads as 1.5F and 1000 as 1.0F.
         scaleX = in.readShort() / 1000F;
         scaleY = in.readShort() / 1000F;
      }

      frameCount = in.readShort();
      flagsLow = in.readShort();
      flagsHigh = in.readShort();
      layer2Ref = in.readShort();
      blendMode = in.readByte();
      timeline = in.readInt();
      timeOffset = in.readInt();
      // Example: frameCount 10 and a stored timeOffset 4 give 14, while a stored -1 stays -1.
      if (timeOffset >= 0) {
         timeOffset += frameCount;
      }
      group = in.readByte();
      // Each attachment is preceded by a presence flag, and secondaryIndex and extra appear in the
      // stream only after attachC.
      if (in.readBoolean()) {
         attachA = new DrawCommand(owner);
         attachA.read(in);
      }
      if (in.readBoolean()) {
         attachB = new DrawCommand(owner);
         attachB.read(in);
      }
      if (in.readBoolean()) {
         attachC = new DrawCommand(owner);
         attachC.read(in);
         secondaryIndex = in.readShort();
         extra = in.readInt();
      }

      // The three effect arrays end the record, so the next part's bytes start right after them.
      keyframesA = Effect.readArray(in);
      keyframesB = Effect.readArray(in);
      keyframesC = Effect.readArray(in);
   }

   public FrameTrack getMaterial(int index) {
      return materials[index];
   }

   /**
    * Example: layer1Ref 3 selects tracks[2]. A layer ref of 0 leaves its slot as it was, which is
    * null for a fresh part.
    */
   public void resolveMaterials(AnimationClip[] objects) {
      FrameTrack[] frames = objects[sourceIndex].getTracks();
      materials[0] = frames[layer0Ref];
      // the second and third layers are stored one-based, zero means unused
      if (layer1Ref != 0) {
         materials[1] = frames[layer1Ref - 1];
      }
      if (layer2Ref != 0) {
         materials[2] = frames[layer2Ref - 1];
      }
   }

   /**
    * Returns null for an unused layer; drawPart and drawPartDefault call getRenderTag on this
    * result, so they need a layer that is set.
    */
   public final SpriteDef getMaterialRender(AnimationPlayer skill, int i) {
      FrameTrack frame = materials[i];
      if (frame != null) {
         return skill.peekFrame(frame);
      }
      return null;
   }

   public IndexPairs getLinkedGeometry() {
      return linkedGeometry;
   }

   /**
    * Passes this layer's track to the player's update with null as the second argument.
    */
   public void renderMaterial(AnimationPlayer skill, int index) {
      skill.update(materials[index], null);
   }

   /**
    * A render tag of -1 means no tint. The tag is set as the color only when the def has frames,
    * but the color is reset to opaque white whenever the tag is not -1.
    */
   public void drawPart(Renderer g, AnimationPlayer skill, int index, int x, int y, float a) {
      SpriteDef def = getMaterialRender(skill, index);
      int color = def.getRenderTag();
      if (def.hasFrames() && color != -1) {
         g.setColor(color);
      }
      skill.drawFrameScaled(g, materials[index], x, y, false, 1F, 1F, a, 0F, 0F);
      if (color != -1) {
         g.setColor(0xFFFFFFFF);
      }
   }

   /**
    * Same tint handling as drawPart, but draws through drawFrame with scale 1 and a byte -1
    * argument.
    */
   public void drawPartDefault(Renderer g, AnimationPlayer skill, int index, int x, int y) {
      SpriteDef def = getMaterialRender(skill, index);
      int color = def.getRenderTag();
      if (def.hasFrames() && color != -1) {
         g.setColor(color);
      }
      skill.drawFrame(g, materials[index], x, y, false, 1F, 1F, (byte) -1);
      if (color != -1) {
         g.setColor(0xFFFFFFFF);
      }
   }

   /**
    * materials is nulled too, so getMaterial and the draw methods cannot be used after release.
    */
   @Override
   public void release() {
      linkedGeometry = null;
      materials = null;
      attachA = null;
      attachC = null;
      attachB = null;
      keyframesA = null;
      keyframesB = null;
      keyframesC = null;
   }

   public byte getPriority() {
      return priority;
   }

   public byte getType() {
      return type;
   }

   public int getBaseFlags() {
      return baseFlags;
   }

   public short getFrameCount() {
      return frameCount;
   }

   public short getSecondaryIndex() {
      return secondaryIndex;
   }

   public int getExtra() {
      return extra;
   }

   public short getFlagsShort() {
      return flagsShort;
   }

   public short getRotation() {
      return rotation;
   }

   public short getOffsetX() {
      return offsetX;
   }

   public short getOffsetY() {
      return offsetY;
   }

   public float getScaleX() {
      return scaleX;
   }

   public float getScaleY() {
      return scaleY;
   }

   // the flag mask is split into a low and a high 16-bit half
   public boolean hasFlag(int mask) {
      // flagsLow is masked so that a negative short doesn't fill the high half. Example: flagsLow
      // 0x0800 with flagsHigh 0 matches mask 2048, and flagsHigh 1 sets bit 16.
      return ((flagsLow & 0xFFFF | 0 | flagsHigh << 16 & 0xFFFF0000) & mask) != 0;
   }

   public byte getBlendMode() {
      return blendMode;
   }

   public Effect[] getKeyframesA() {
      return keyframesA;
   }

   public Effect[] getKeyframesB() {
      return keyframesB;
   }

   public Effect[] getKeyframesC() {
      return keyframesC;
   }

   public int getTimeline() {
      return timeline;
   }

   public DrawCommand getAttachA() {
      return attachA;
   }

   public DrawCommand getAttachB() {
      return attachB;
   }

   public DrawCommand getAttachC() {
      return attachC;
   }

   public int getTimeOffset() {
      return timeOffset;
   }

   public byte getGroup() {
      return group;
   }
}
