/*
 * An InertObject whose removal and copying do nothing and whose clone is null. Its save data is
 * null instead of the inherited four-entry array.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;

public class StaticObject extends InertObject {
   public StaticObject(SceneContext c) {
      super(c);
   }

   @Override
   public byte[][] getSaveData() {
      return (byte[][])null;
   }

   @Override
   public void onRemoved() {
   }

   @Override
   public void copyFrom(BattleActor other) {
   }

   @Override
   public Object clone() {
      return null;
   }
}
