/*
 * Base for actors that never accept effects: canApply is final and returns false. Copying does
 * nothing, clone returns null, and the save data holds the frame order, a null entry and two empty
 * arrays.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;

public abstract class InertObject extends BattleActor {
   public InertObject(SceneContext c) {
      super(c);
   }

   @Override
   public byte[][] getSaveData() {
      return new byte[][]{this.frameOrder, null, new byte[0], new byte[0]};
   }

   @Override
   public final boolean canApply(BattleActor sprite, byte effectType) {
      return false;
   }

   @Override
   public void copyFrom(BattleActor other) {
   }

   @Override
   public Object clone() {
      return null;
   }
}
