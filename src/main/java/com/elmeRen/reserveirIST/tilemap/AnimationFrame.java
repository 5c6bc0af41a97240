/*
 * One timed frame of an Animation: a tick count, its own scale, and a list of sprite parts, read
 * from a stream and drawn together at one position.
 */
package com.elmeRen.reserveirIST.tilemap;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.sprite.SpriteFrame;
import com.elmeRen.reserveirIST.sprite.SpriteSheet;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.common.io.Loadable;

import java.io.DataInputStream;

public class AnimationFrame implements Loadable, Lifecycle {
   private SpriteFrame[] parts;
   private short duration;
   private float scaleX = 1.0F;
   private float scaleY = 1.0F;
   private SpriteSheet[] sheets;

   public AnimationFrame(SpriteSheet[] sheets) {
      this.sheets = sheets;
   }

   @Override
   public void read(DataInputStream input) throws Exception {
      this.duration = input.readShort();
      // Scales are stored as percent in shorts, so 150 reads as 1.5.
      this.scaleX = (float)input.readShort() / 100.0F;
      this.scaleY = (float)input.readShort() / 100.0F;
      short partCount = input.readShort();
      this.parts = new SpriteFrame[partCount];

      for(int i = 0; i < this.parts.length; ++i) {
         this.parts[i] = SpriteFrame.read(input);
      }

   }

   public short getDuration() {
      return this.duration;
   }

   public SpriteFrame[] getParts() {
      return this.parts;
   }

   public void draw(Renderer renderer, int x, int y, boolean mirrored, float outerScaleX, float outerScaleY) {
      // The frame's sheet array is handed to SpriteFrame through a static call before any part
      // draws.
      SpriteFrame.setSprites(this.sheets);
      // The frame's own scale multiplies the caller's: outer 2.0 with own 0.5 draws at 1.0.
      outerScaleX *= this.scaleX;
      outerScaleY *= this.scaleY;

      for(int i = 0; i < this.parts.length; ++i) {
         if (this.parts[i] != null) {
            this.parts[i].draw(renderer, x, y, mirrored, outerScaleX, outerScaleY, (byte)-1);
         }
      }

   }

   @Override
   public void release() {
      this.sheets = null;

      // Parts are only dropped here; release is not called on them.
      for(int i = 0; i < this.parts.length; ++i) {
         this.parts[i] = null;
      }

      this.parts = null;
   }
}
