/*
 * A StaticObject subtype that adds only a constructor passing the context up.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;

public class ActorVariant extends StaticObject {
   public ActorVariant(SceneContext c) {
      super(c);
   }
}
