/*
 * Stores two parallel short arrays read from a stream: a count, then that many interleaved pairs,
 * each first value followed by its second. Index i of getFirst and getSecond belongs to the same
 * pair, and release drops both arrays.
 */
package com.elmeRen.reserveirIST.data.geometry;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.common.io.Loadable;

import java.io.DataInputStream;

public class IndexPairs implements Loadable, Lifecycle {

   private short first[];
   private short second[];

   @Override
   public void read(DataInputStream in) throws Exception {
      int count = in.readInt();
      first = new short[count];
      second = new short[count];

      for (int i = 0; i < count; ++i) {
         first[i] = in.readShort();
         second[i] = in.readShort();
      }
   }

   public short[] getFirst() {
      return first;
   }

   public short[] getSecond() {
      return second;
   }

   @Override
   public void release() {
      first = null;
      second = null;
   }
}
