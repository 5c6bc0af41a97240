/*
 * Abstract task for an actor: init stores the initializer, registers the task with the actor and
 * sets a flag on it, and apply does the task's work.
 */
package com.elmeRen.reserveirIST.script;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.U7pN.base.Lifecycle;

public abstract class Task implements Lifecycle {
   public Initializer initializer;
   public short priority;

   public void init(BattleActor actor, Initializer initializer) {
      this.initializer = initializer;
      actor.addTask(this);
      actor.setFlag(8192);
   }

   @Override
   public void release() {
      this.initializer = null;
   }

   public abstract void apply(BattleActor actor);

   public interface Initializer {
      void initialize(BattleActor actor, Task task);
   }
}
