/*
 * One placed instance of an Animation in a map. When read from a stream, it picks its animation by
 * index from the array given to its constructor, so that array must be set before read. Each part
 * keeps its own two-entry frame and tick state, so parts sharing an Animation play independently.
 */
package com.elmeRen.reserveirIST.tilemap;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.engine.scene.entity.Entity;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.signal.MathUtils;
import com.elmeRen.common.io.Loadable;

import java.io.DataInputStream;

public class SpritePart extends Entity implements Loadable, Lifecycle {
   public int index = -1;
   private short frame;
   private short pivotX;
   private short pivotY;
   private short offsetX;
   private short offsetY;
   private short rotation;
   private float scaleX;
   private float scaleY;
   private short[] state = new short[2];
   private Animation animation;
   private Animation[] animations;

   @Override
   public void read(DataInputStream input) throws Exception {
      short animationIndex = input.readShort();
      this.offsetX = input.readShort();
      this.offsetY = input.readShort();
      this.frame = input.readShort();
      this.pivotX = input.readShort();
      this.pivotY = input.readShort();
      this.scaleX = (float)input.readShort() / 100.0F;
      this.scaleY = (float)input.readShort() / 100.0F;
      this.rotation = input.readShort();
      // An index outside the animations array throws here and fails the read.
      this.animation = this.animations[animationIndex];
   }

   public SpritePart(Animation[] animations) {
      this.animations = animations;
   }

   @Override
   public int getHeight2() {
      return this.offsetX;
   }

   @Override
   public int getWidth3() {
      return this.offsetY;
   }

   public short getFrame() {
      return this.frame;
   }

   public boolean intersects(int scrollX, int scrollY, int targetX, int targetY) {
      short originX = this.animation.getOriginX();
      short originY = this.animation.getOriginY();
      int left = this.animation.getWidth() + this.offsetX;
      int top = this.animation.getHeight() + this.offsetY;
      // Scroll shifts use the same percent pivot as in draw.
      int shiftX = scrollX * this.pivotX / 100;
      int shiftY = scrollY * this.pivotY / 100;
      return MathUtils.rectsIntersect(left, top, originX, originY, shiftX, shiftY, targetX, targetY);
   }

   public void draw(Renderer renderer, int scrollX, int scrollY) {
      // Each draw first steps the state, so animation timing is counted in draw calls. The
      // position subtracts scroll scaled by the pivot percent: scrollX 200 with pivotX 50 draws at
      // offsetX - 100, and pivot 0 ignores scroll. Bit flag 4 of rotation selects mirroring.
      this.animation.advance(this.state);
      this.animation.draw(renderer, this.offsetX - scrollX * this.pivotX / 100, this.offsetY - scrollY * this.pivotY / 100, this.state, ScriptUtils.hasFlag(this.rotation, 4), this.scaleX, this.scaleY);
   }

   @Override
   public void release() {
      // Only references are dropped; the animation is not released here.
      this.state = null;
      this.animation = null;
      this.animations = null;
   }
}
