/*
 * An InertObject whose removal runs only handleRemoval, ignoring its result, and skips the
 * inherited onRemoved.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;

public class PassiveUnit extends InertObject {
   public PassiveUnit(SceneContext c) {
      super(c);
   }

   @Override
   public void onRemoved() {
      this.handleRemoval();
   }
}
