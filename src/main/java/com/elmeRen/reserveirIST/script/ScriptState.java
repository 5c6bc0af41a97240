/*
 * Holds the script context for one object: the block being run, the pointer where the next execute
 * resumes, a running flag, and the condition and action arrays the current entry installed.
 * ScriptEntry.tryExecute fills these, and ScriptEngine.step reads the actions and clears running
 * when the list ends.
 */
package com.elmeRen.reserveirIST.script;

import com.elmeRen.reserveirIST.engine.scene.entity.ObjectGroup;

public abstract class ScriptState extends ObjectGroup {
   private ScriptBlock block;
   private short pointer;
   private boolean running;
   private Condition[] conditions;
   private Action[] actions;

   public boolean run(ScriptEngine engine) {
      // Returns true after one execute pass, whether or not an entry started.
      engine.execute(this);
      return true;
   }

   public short getPointer() {
      return this.pointer;
   }

   public void setPointer(int pointer) {
      this.pointer = (short)pointer;
   }

   public ScriptBlock getBlock() {
      return this.block;
   }

   public void setBlock(ScriptBlock block) {
      this.block = block;
   }

   public boolean isRunning() {
      return this.running;
   }

   public void setRunning(boolean running) {
      this.running = running;
   }

   public Condition[] getConditions() {
      return this.conditions;
   }

   public void setConditions(Condition[] conditions) {
      this.conditions = conditions;
   }

   public Action[] getActions() {
      return this.actions;
   }

   public void setActions(Action[] actions) {
      this.actions = actions;
   }
}
