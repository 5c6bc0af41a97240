/*
 * Holds one block of a loaded script as an ordered array of entries, each created and then parsed
 * from the same stream in turn. ScriptEngine.execute walks these entries by index, using the
 * pointer kept in a ScriptState.
 */
package com.elmeRen.reserveirIST.script;

import java.io.DataInputStream;

import com.elmeRen.U7pN.base.Lifecycle;

public final class ScriptBlock implements Lifecycle {
   private ScriptEngine engine;
   private ScriptEntry[] entries;

   protected ScriptBlock(ScriptEngine engine) {
      this.engine = engine;
   }

   public ScriptEntry[] getEntries() {
      return this.entries;
   }

   protected ScriptBlock read(DataInputStream stream) throws Exception {
      // A negative count read here makes the array allocation throw NegativeArraySizeException.
      short entryCount = stream.readShort();
      this.entries = new ScriptEntry[entryCount];

      for (int i = 0; i < entryCount; ++i) {
         this.entries[i] = new ScriptEntry(this.engine);
         this.entries[i].read(stream);
      }

      return this;
   }

   @Override
   public void release() {
      if (this.entries != null) {
         for (int i = 0; i < this.entries.length; ++i) {
            if (this.entries[i] != null) {
               this.entries[i].release();
               this.entries[i] = null;
            }
         }

         this.entries = null;
      }

   }
}
