/*
 * Loads scripts into blocks of entries and runs them for a ScriptState in two phases. execute
 * scans a block from the state's saved pointer until an entry passes its gate and conditions. That
 * entry then calls start, which installs its action list, and step runs those actions until one
 * suspends or the list ends. Only one list is current at a time, kept in current, index and count.
 */
package com.elmeRen.reserveirIST.script;

import java.io.DataInputStream;
import java.io.InputStream;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.sparse.SparseIntMap;

public final class ScriptEngine extends AnimationBase {
   private byte scriptType;
   private NodeFactory factory;
   private StartListener startListener;
   private Matcher2 matcher;
   private SparseIntMap replaceActors;
   private ScriptState current;
   private int index;
   private int count;

   /**
    * The map is created lazily, so the methods below treat a null map as having no replacements.
    */
   public void addReplaceActor(int actorId, int replacementId) {
      if (this.replaceActors == null) {
         this.replaceActors = new SparseIntMap();
      }

      this.replaceActors.put(actorId, replacementId);
   }

   public void removeReplaceActor(int actorId) {
      if (this.replaceActors != null) {
         this.replaceActors.delete(actorId);
      }

   }

   public void clearReplaceActor() {
      if (this.replaceActors != null) {
         this.replaceActors.clear();
      }

   }

   /**
    * After addReplaceActor(5, 9) this returns 9 for 5 and 7 for 7, because the id itself is passed
    * to get as the fallback.
    */
   public int getReplaceActorID(int actorId) {
      if (this.replaceActors == null) {
         return actorId;
      } else {
         return this.replaceActors.get(actorId, actorId);
      }
   }

   @Override
   public void linkTo(GameEngine engine) {
      // The GameEngine argument is not used; observers receive this engine itself.
      super.notifyObservers(this);
   }

   @Override
   public void release() {
      this.matcher = null;
      this.factory.release();
      this.factory = null;
      if (this.replaceActors != null) {
         this.replaceActors.clear();
         this.replaceActors = null;
      }

   }

   @Override
   public void update(Observable observable, Object arg) {
   }

   public void setMatcher(Matcher2 matcher) {
      this.matcher = matcher;
   }

   public void linkTo(NodeFactory factory) {
      this.factory = factory;
   }

   protected NodeFactory getFactory() {
      return this.factory;
   }

   /**
    * The stream holds a short block count and then each block in sequence. ScriptEntry.read asks
    * getFactory for the factory, so linkTo(NodeFactory) must come first.
    */
   public ScriptBlock[] loadScript(String path) throws Exception {
      InputStream stream = AssetLoader.openStream(path);
      DataInputStream data = new DataInputStream(stream);
      ScriptBlock[] blocks = new ScriptBlock[data.readShort()];

      for (int i = 0; i < blocks.length; ++i) {
         blocks[i] = new ScriptBlock(this);
         blocks[i].read(data);
      }

      data.close();
      return blocks;
   }

   // types 1 and 3 run only if the previous entry neither matched nor was skipped;
   // types 2 and 3 end the block once they run
   public void execute(ScriptState state) {
      // Take entries of types 0, 1 and 3. If entry 0 fails, entry 1 may run, and a call that
      // starts it returns with the pointer at 2. On the next call entry 2 sees that its
      // predecessor passed, is marked skipped (2), and the scan ends.
      int pointer = state.getPointer();
      ScriptEntry[] entries = state.getBlock().getEntries();

      for (; pointer < entries.length; ++pointer) {
         ScriptEntry node = entries[pointer];
         switch (node.type) {
            case 0:
               if (node.tryExecute(this, this.matcher, state, pointer)) {
                  return;
               }
               continue;
            case 1:
               ScriptEntry prev = entries[pointer-1];
               if (prev.state != 1 && prev.state != 2) {
                  if (node.tryExecute(this, this.matcher, state, pointer)) {
                     return;
                  }
               } else {
                  node.state = 2;
               }
               break;
            case 2:
               if (node.tryExecute(this, this.matcher, state, pointer)) {
                  // Pointing past the end means the next call scans nothing and only resets the
                  // pointer to 0.
                  state.setPointer(entries.length);
                  return;
               }
               break;
            case 3:
               prev = entries[pointer-1];
               if (prev.state != 1 && prev.state != 2) {
                  if (node.tryExecute(this, this.matcher, state, pointer)) {
                     state.setPointer(entries.length);
                     return;
                  }
               } else {
                  node.state = 2;
               }
         }
      }

      // Reached when no entry started, so the following call rescans from the first entry.
      state.setPointer(0);
   }

   // action result 0 goes on, 1 suspends, 2 ends the action list
   public boolean step() {
      // Take actions A returning 0, B returning 1, and C. step runs A and B, then returns false
      // with index 2, and the next step resumes at C. Results other than 0, 1 and 2 continue like
      // 0, and a null entry ends the list.
      while (this.index < this.count) {
         Action action = this.current.getActions()[this.index];
         ++this.index;
         if (action == null) {
            break;
         }

         byte result = action.perform(this.current);
         if (result == 0) {
            continue;
         }

         if (result == 1) {
            return false;
         }

         if (result == 2) {
            break;
         }
      }

      if (this.current != null) {
         this.current.setRunning(false);
         this.current = null;
      }

      return true;
   }

   public void start(ScriptState state) {
      this.current = state;
      this.index = 0;
      this.count = state.getActions().length;
      // The listener is called unconditionally, so addObserver must have been called first.
      this.startListener.onStart();
   }

   public void addObserver(StartListener listener) {
      this.startListener = listener;
   }

   public byte getScriptType() {
      return this.scriptType;
   }

   public void setScriptType(byte type) {
      this.scriptType = type;
   }
}
