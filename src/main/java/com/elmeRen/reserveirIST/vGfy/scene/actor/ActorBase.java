/*
 * Draws a layered gauge for a battle actor through a GlyphFrame. A trailing value drains toward
 * the current HP after each drop. setBehavior resets the trail and the animation player, step
 * advances the trail once per call and draws while state2 is 0, and release frees the player.
 * props[0] and props[1] are read as current and maximum HP.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.animation2.AnimationPlayer;
import com.elmeRen.reserveirIST.vGfy.binary.GlyphFrame;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;
import com.elmeRen.reservoirIST.canvas.Renderer;

public abstract class ActorBase extends BattleActor {
   private GlyphFrame behavior;
   /**
    * Draw state: 0 draws the gauge, 1 hides it, and 2 marks that no behavior is set.
    */
   protected byte state2;
   private int lastHp;
   protected short hitCount;
   private AnimationPlayer cache;
   private int prevHp;
   /**
    * HP taken off the trail per step once the delay ends; 0 means no drain is running.
    */
   private float decrement;
   private short delayCounter;

   protected ActorBase(SceneContext c) {
      super(c);
   }

   protected void setBehavior(GlyphFrame behavior) {
      this.behavior = behavior;
      if (this.behavior != null) {
         this.state2 = this.behavior.getKind();
         // An index of -1 keeps the current player; any other index replaces it, releasing the old
         // one first.
         if (this.behavior.getIndex() != -1) {
            if (this.cache != null) {
               this.cache.release();
               this.cache = null;
            }

            this.cache = new AnimationPlayer(this.behavior.getSheet());
         }

         this.delayCounter = 0;
         this.decrement = 0.0F;
         this.hitCount = 0;
         // Both trail values start at the current HP, so the next step sees no drop.
         this.lastHp = super.props[0];
         this.prevHp = this.lastHp;
      } else {
         this.state2 = 2;
      }

   }

   protected GlyphFrame getBehavior() {
      return this.behavior;
   }

   public void setIdle() {
      this.state2 = 1;
   }

   protected void syncHp() {
      this.lastHp = super.props[0];
   }

   @Override
   public void step(Renderer renderer, int cameraX, int cameraY) {
      super.step(renderer, cameraX, cameraY);
      int currentHp = super.props[0];
      int maxHp = super.props[1];
      boolean hasBehavior = this.behavior != null && this.behavior.getParent() != null;
      if (hasBehavior) {
         // A drop since the last step restarts the delay and hit counter and spreads the gap over
         // width steps: lastHp 100, HP 70 and width 10 give 3.0 per step. A width of 0 or less
         // keeps the previous decrement.
         if (this.prevHp > currentHp) {
            this.delayCounter = 0;
            this.hitCount = 0;
            short width = this.behavior.getWidth();
            if (width > 0) {
               this.decrement = (float)(this.lastHp - currentHp) / (float)width;
            }
         }

         short hitTarget = this.behavior.getOffsetY();
         // For kind 1 with an offsetY of 0 or more, the gauge stays up for that many steps after a
         // drop, then state2 becomes 1.
         if (this.behavior.getKind() == 1 && hitTarget > -1) {
            if (this.hitCount < hitTarget) {
               ++this.hitCount;
            } else {
               this.state2 = 1;
            }
         }

         if (this.decrement == 0.0F) {
            this.lastHp = currentHp;
         } else if (this.delayCounter < this.behavior.getHeight()) {
            ++this.delayCounter;
         } else {
            this.lastHp = (int)((float)this.lastHp - this.decrement);
            if (this.decrement > 0.0F && this.lastHp <= currentHp) {
               this.lastHp = currentHp;
               this.decrement = 0.0F;
            }
         }
      }

      if (this.state2 == 0) {
         if (hasBehavior) {
            int drawX = this.baseInfo[7] - cameraX;
            int drawY = this.baseInfo[8] - cameraY - this.behavior.getOffsetX();
            this.behavior.drawLeft(renderer, this.cache, drawX, drawY);
            this.behavior.drawBottom(renderer, this.cache, drawX, drawY, this.lastHp, maxHp);
            this.behavior.drawUpper(renderer, this.cache, drawX, drawY, currentHp, maxHp);
            this.behavior.drawMiddle(renderer, this.cache, drawX, drawY);
         } else {
            this.behavior.drawAt(renderer, this, cameraX, cameraY);
         }
      }

      // Recorded last so the next step can detect a drop.
      this.prevHp = currentHp;
   }

   @Override
   public void release() {
      super.release();
      if (this.cache != null) {
         this.cache.release();
         this.cache = null;
      }

      this.behavior = null;
   }
}
