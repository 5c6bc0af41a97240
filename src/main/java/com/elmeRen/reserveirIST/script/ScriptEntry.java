/*
 * Holds one script rule: a match type, a condition list combined by conditionMode, an action list
 * and a run budget. ScriptEngine.execute calls tryExecute, which checks the budget, then the
 * Matcher2 gate, then the conditions. On success it hands the actions to ScriptEngine.start. The
 * state field records the last outcome (0 failed, 1 passed, 2 skipped by the engine), and a
 * following type 1 or 3 entry inspects it.
 */
package com.elmeRen.reserveirIST.script;

import java.io.DataInputStream;

import com.elmeRen.U7pN.base.Lifecycle;

public final class ScriptEntry implements Lifecycle {
   protected byte type;
   private ScriptEngine engine;
   private byte matchType;
   private byte conditionMode;
   private Condition[] conditions;
   private Action[] actions;
   private short remaining = -1;
   protected byte state;

   protected ScriptEntry(ScriptEngine engine) {
      this.engine = engine;
   }

   /**
    * The record holds byte conditionMode, byte type, byte matchType, a short run count, then a
    * short-counted list of conditions and one of actions. Each element is a short factory id
    * followed by that node's own data.
    */
   protected void read(DataInputStream stream) throws Exception {
      NodeFactory factory = this.engine.getFactory();
      this.conditionMode = stream.readByte();
      this.type = stream.readByte();
      this.matchType = stream.readByte();
      this.remaining = stream.readShort();
      short conditionCount = stream.readShort();
      this.conditions = new Condition[conditionCount];

      int i;
      for (i = 0; i < conditionCount; ++i) {
         Condition node = factory.createCondition(stream.readShort());
         node.read(stream);
         this.conditions[i] = node;
      }

      i = stream.readShort();
      this.actions = new Action[i];

      for (int j = 0; j < i; ++j) {
         Action node = factory.createAction(stream.readShort());
         node.read(stream);
         this.actions[j] = node;
      }

   }

   public boolean tryExecute(ScriptEngine engine, Matcher2 matcher, ScriptState state, int pointer) {
      // A count of 0 means the runs are used up, so a stored 2 lets the entry start twice. The
      // early returns leave state at its last value.
      if (this.remaining == 0) {
         return false;
      } else if (!matcher.matches(this.matchType, state)) {
         return false;
      } else {
         // The conditions are placed on the state first because checkConditions reads them back
         // from it.
         state.setConditions(this.conditions);
         if (!this.checkConditions(state)) {
            return false;
         } else {
            // a negative count means unlimited runs
            if (this.remaining > 0) {
               --this.remaining;
            }

            // Saving pointer + 1 makes the next execute call resume with the entry after this one.
            state.setPointer(pointer + 1);
            state.setRunning(true);
            state.setActions(this.actions);
            engine.start(state);
            return true;
         }
      }
   }

   // mode 0: every condition must hold; mode 1: any single condition suffices
   private boolean checkConditions(ScriptState state) {
      Condition[] conditions = state.getConditions();
      boolean flag = false;
      int count = conditions.length;
      // An entry with no conditions always passes, and its state is set to passed.
      if (count == 0) {
         this.state = 1;
         return true;
      } else {
         switch (this.conditionMode) {
            case 0:
               flag = true;

               for (int i = 0; i < count; ++i) {
                  if (!conditions[i].check(state)) {
                     flag = false;
                     break;
                  }
               }
               break;
            case 1:
               flag = false;

               for (int i = 0; i < count; ++i) {
                  if (conditions[i].check(state)) {
                     flag = true;
                     break;
                  }
               }
               break;
            default:
               // An unknown mode fails without updating state.
               return false;
         }

         this.state = (byte)(flag ? 1 : 0);
         return flag;
      }
   }

   @Override
   public void release() {
      int i;
      if (this.conditions != null) {
         for (i = 0; i < this.conditions.length; ++i) {
            if (this.conditions[i] != null) {
               this.conditions[i].release();
               this.conditions[i] = null;
            }
         }

         this.conditions = null;
      }

      if (this.actions != null) {
         for (i = 0; i < this.actions.length; ++i) {
            if (this.actions[i] != null) {
               this.actions[i].release();
               this.actions[i] = null;
            }
         }

         this.actions = null;
      }

   }
}
