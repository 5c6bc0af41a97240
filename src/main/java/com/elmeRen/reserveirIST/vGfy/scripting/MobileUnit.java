package com.elmeRen.reserveirIST.vGfy.scripting;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.animation2.AnimationPlayer;
import com.elmeRen.reserveirIST.animation2.IndexedResourceBank;
import com.elmeRen.reserveirIST.data.geometry.IndexPairs;
import com.elmeRen.reserveirIST.engine.scene.effect.Effect;
import com.elmeRen.reserveirIST.engine.scene.entity.Entity;
import com.elmeRen.reserveirIST.vGfy.binary.Skill;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.signal.MathUtils;

import java.util.ArrayList;

/**
 * One pooled effect unit of a Sprite: plays a SpritePart's material layers at its position. On its
 * first tick, at the part's timeline tick and at its end it spawns the part's attachment and
 * applies the part's keyframe effects (A, B and C) from its owner to its target. A part with a
 * negative time offset never ends and runs until it is stopped.
 */
public class MobileUnit extends Entity implements Lifecycle {
   private IndexedResourceBank bank;
   private AnimationPlayer player;
   private boolean active;
   private SpritePart part;
   private BattleActor owner;
   private BattleActor target;
   // a unit spawned relative to its owner follows it at this offset
   private boolean following;
   private short offsetX;
   private short offsetY;
   private int startX;
   private int startY;
   private int posX;
   private int posY;
   private int tick;
   // spawn values handed on to the attachments
   private byte flags;
   private short firstValue;
   private short secondValue;
   private boolean transposed;
   private int objectId;
   private Skill skill;
   private short flag2239;
   private boolean printInfo;

   public MobileUnit(Sprite sprite, IndexedResourceBank bank) {
      this.bank = bank;
      this.player = new AnimationPlayer(bank);
   }

   /**
    * Mirrors the part's own x offset when the creator is mirrored. For example, a part offset of
    * 12 at x 100 starts at 88 for a mirrored creator. A null creator counts as not mirrored. The
    * option flags other than option16 are not stored.
    */
   public void spawn(boolean pixelSpawn, short offsetX, short offsetY, short x, short y, SpritePart part, BattleActor creator,
         BattleActor secondary, byte flags, short firstValue, short secondValue, boolean option1, boolean option2, boolean option3,
         boolean option4, boolean option5, boolean option6, boolean option7, boolean option8, boolean option9, boolean option10,
         boolean option11, boolean option12, boolean option13, boolean option14, boolean option16, int objectId, Skill skill,
         short flag2239, boolean printInfo) {
      this.part = part;
      this.owner = creator;
      this.target = secondary;
      // With pixelSpawn set, update recomputes the start from the owner every tick, so the creator
      // must not be null.
      this.following = pixelSpawn;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      // The part's own offset is mirrored with its owner.
      this.startX = x + (creator != null && creator.isMirrored() ? -part.getOffsetX() : part.getOffsetX());
      this.startY = y + part.getOffsetY();
      this.posX = this.startX;
      this.posY = this.startY;
      this.flags = flags;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
      this.transposed = option16;
      this.objectId = objectId;
      this.skill = skill;
      this.flag2239 = flag2239;
      this.printInfo = printInfo;
      // Resetting the tick lets a pooled unit fire its A effects again on its first update.
      this.tick = 0;
      // A released unit has no player, so it can't be spawned again.
      if (this.player.getIndices() != null) {
         part.resolveMaterials(this.bank.getSequences());
         part.endDraw(this.player);
      }
      this.active = true;
   }

   public boolean getActive() {
      return this.active;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   /**
    * True once the part's frames have played through, so the unit is only lingering or looping.
    */
   public boolean isReady() {
      // A part with a negative time offset stays active after this turns true.
      return this.tick >= this.part.getFrameCount();
   }

   public BattleActor getOwner() {
      return this.owner;
   }

   public SpritePart getPart() {
      return this.part;
   }

   /**
    * Timing runs in this order: A fires at tick 0, B at the part's timeline tick, and C once the
    * incremented tick reaches the time offset. With offset 3, the third update fires C and
    * deactivates the unit. With offset 0, the first update fires A and C together. A timeline of 0
    * fires A and B on the same update.
    */
   public void update(WorldMap view, ArrayList<MobileUnit> list) {
      if (this.following) {
         this.startX = this.owner.getPosX() + this.offsetX
               + (this.owner.isMirrored() ? -this.part.getOffsetX() : this.part.getOffsetX());
         this.startY = this.owner.getPosY() + this.offsetY + this.part.getOffsetY();
      }
      // a linked geometry is a path of offsets, one pair per tick, holding its last point
      IndexPairs path = this.part.getLinkedGeometry();
      if (path != null && path.getFirst().length > 0) {
         // The path holds its last point once the tick passes its end. For example, tick 7 on a
         // 5-point path uses index 4.
         int step = Math.min(this.tick, path.getFirst().length - 1);
         this.posX = this.startX + path.getFirst()[step];
         this.posY = this.startY + path.getSecond()[step];
      } else {
         this.posX = this.startX;
         this.posY = this.startY;
      }
      if (this.player.getIndices() != null) {
         this.part.renderMaterial(this.player, 0);
      }
      if (this.tick == 0) {
         this.fire(this.part.getAttachA(), this.part.getKeyframesA());
      }
      if (this.tick == this.part.getTimeline()) {
         this.fire(this.part.getAttachB(), this.part.getKeyframesB());
      }
      // The tick counts the update just done, which is why C fires on the update numbered by the
      // offset.
      ++this.tick;
      int end = this.part.getTimeOffset();
      if (end >= 0 && this.tick >= end) {
         this.fire(this.part.getAttachC(), this.part.getKeyframesC());
         this.active = false;
      }
   }

   /**
    * The attachment is drawn even without a target, but the effects are applied only when there is
    * a target.
    */
   private void fire(DrawCommand attach, Effect[] effects) {
      if (attach != null) {
         attach.draw(this.owner, this.posX, this.posY, this.flags, this.firstValue, this.secondValue, this.transposed, this.objectId,
               this.skill, this.flag2239, this.printInfo);
      }
      // The effect kinds read no parameters, so none are passed.
      if (effects != null && this.target != null) {
         for (int i = 0; i < effects.length; ++i) {
            effects[i].apply(this.owner, null, this.target);
         }
      }
   }

   /**
    * The area is a world rectangle that already has a margin, so the unit's position is tested.
    */
   public boolean intersects(int x, int y, int width, int height) {
      return MathUtils.pointInRect(this.posX, this.posY, x, y, width, height);
   }

   /**
    * x and y are the world position of the screen's top left; a part rotation turns every layer.
    */
   public void draw(Renderer g, int x, int y) {
      if (this.player.getIndices() == null) {
         return;
      }
      // Only the three material slots are drawn, each one only when it is set.
      for (int i = 0; i < 3; ++i) {
         if (this.part.getMaterial(i) != null) {
            if (this.part.getRotation() != 0) {
               this.part.drawPart(g, this.player, i, this.posX - x, this.posY - y, this.part.getRotation());
            } else {
               this.part.drawPartDefault(g, this.player, i, this.posX - x, this.posY - y);
            }
         }
      }
   }

   public byte getLayer() {
      return this.part.getPriority();
   }

   @Override
   public int getHeight2() {
      return this.posX;
   }

   @Override
   public int getWidth3() {
      return this.posY;
   }

   @Override
   public void release() {
      // After this, update, draw and spawn would fail on the nulled part and player, so the unit
      // can't be pooled again.
      this.active = false;
      this.part = null;
      this.owner = null;
      this.target = null;
      this.skill = null;
      if (this.player != null) {
         this.player.release();
         this.player = null;
      }
      this.bank = null;
   }
}
