/*
 * Holds one tile animation read from a binary stream: a size, an origin, timed frames, and a type
 * byte that can add a Spine skeleton overlay. It keeps no playback position itself. Callers pass a
 * two-entry short array that advance steps and draw reads, so many users can share one Animation.
 * Types 1 to 3 create a SpineView while reading. The skeleton model is built lazily from that view
 * when the frame cycle wraps after the view has loaded.
 */
package com.elmeRen.reserveirIST.tilemap;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.sprite.SpriteSheet;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.spine.SpineSkeleton;
import com.elmeRen.reservoirIST.spine.SpineView;
import com.elmeRen.common.io.Loadable;

import java.io.DataInputStream;

public class Animation implements Loadable, Lifecycle {
   private byte type;
   private short width;
   private short height;
   private short originX;
   private short originY;
   private AnimationFrame[] frames;
   private SpriteSheet[] sheets;
   private SpineSkeleton model;
   private SpineView overlay;
   private float speed;
   private float elapsed;

   public Animation(SpriteSheet[] sheets) {
      this.sheets = sheets;
   }

   /**
    * Field order here is the stream format: five shorts, then that many frames, then the type
    * byte. The overlay's two strings and two floats follow only for types 1, 2 and 3.
    */
   @Override
   public void read(DataInputStream input) throws Exception {
      this.width = input.readShort();
      this.height = input.readShort();
      this.originX = input.readShort();
      this.originY = input.readShort();
      short frameCount = input.readShort();
      this.frames = new AnimationFrame[frameCount];

      for(int i = 0; i < this.frames.length; ++i) {
         this.frames[i] = new AnimationFrame(this.sheets);
         this.frames[i].read(input);
      }

      this.type = input.readByte();
      if (this.type == 1 || this.type == 2 || this.type == 3) {
         String atlasName = input.readUTF();
         String skeletonName = input.readUTF();
         float scale = input.readFloat();
         float animationScale = input.readFloat();
         this.overlay = new SpineView(AssetLoader.prefixes[5], atlasName, skeletonName, scale, animationScale);
      }

   }

   public byte getType() {
      return this.type;
   }

   public short getWidth() {
      return this.width;
   }

   public short getHeight() {
      return this.height;
   }

   public short getOriginX() {
      return this.originX;
   }

   public short getOriginY() {
      return this.originY;
   }

   public AnimationFrame[] getFrames() {
      return this.frames;
   }

   // state[0] is the current frame, state[1] the tick within that frame.
   public void advance(short[] state) {
      short frameIndex = state[0];
      AnimationFrame current = this.frames[frameIndex];
      short tick = state[1];
      // A frame lasts duration + 1 calls. With duration 2 the tick goes 0, 1, 2, and the third
      // call moves to the next frame with tick 0.
      if (tick < current.getDuration()) {
         state[1] = (short)(tick + 1);
      } else {
         state[1] = 0;
         frameIndex = (short)(frameIndex + 1);
         state[0] = frameIndex;
         if (frameIndex < this.frames.length) {
            return;
         }

         // After the last frame, playback wraps to frame 0. Only on this wrap does an overlay type
         // step its skeleton, once, on track 0 without looping.
         state[0] = 0;
            if (this.type == 1 || this.type == 2 || this.type == 3) {
            this.render(this.overlay, 0, false);
         }
      }

   }

   private void render(SpineView view, int track, boolean loop) {
      // elapsed grows by speed on each call. speed is still 0 here until ensureModel has built the
      // model, so the first step adds nothing.
      this.elapsed += this.speed;
      this.ensureModel(view);
      view.drawSlot(this.model, track, this.elapsed, loop);
   }

   private void ensureModel(SpineView view) {
      // The model is created at most once, and only after the view reports loaded. Until then
      // model stays null and speed unchanged.
      if (view.isLoaded() && this.model == null) {
         this.model = new SpineSkeleton(view);
         this.model.update();
         this.speed = view.getScale();
      }

   }

   // Type 2 and 3 draw the overlay beneath, type 1 above the frames; type 3 draws no frames.
   public void draw(Renderer renderer, int x, int y, short[] state, boolean mirrored, float scaleX, float scaleY) {
      if (this.type == 2 || this.type == 3) {
         this.overlay.drawSkeleton(renderer, this.model, x, y, mirrored, scaleX, scaleY, (byte)-1);
      }

      if (this.type != 3) {
         this.frames[state[0]].draw(renderer, x, y, mirrored, scaleX, scaleY);
      }

      if (this.type == 1) {
         this.overlay.drawSkeleton(renderer, this.model, x, y, mirrored, scaleX, scaleY, (byte)-1);
      }

   }

   @Override
   public void release() {
      // The overlay is released only when read created one.
      for(int i = 0; i < this.frames.length; ++i) {
         if (this.frames[i] != null) {
            this.frames[i].release();
            this.frames[i] = null;
         }
      }

      this.frames = null;
      this.model = null;
      if (this.overlay != null) {
         this.overlay.release();
         this.overlay = null;
      }

   }
}
