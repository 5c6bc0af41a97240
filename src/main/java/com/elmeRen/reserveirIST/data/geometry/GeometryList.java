/*
 * Reads a count-prefixed array of IndexPairs from one stream, with each entry's bytes consumed in
 * turn by IndexPairs.read. release walks that array, so it can only follow a completed read.
 */
package com.elmeRen.reserveirIST.data.geometry;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.common.io.Loadable;

import java.io.DataInputStream;

public class GeometryList implements Loadable, Lifecycle {

   private IndexPairs[] items;

   public IndexPairs[] getItems() {
      return items;
   }

   @Override
   public void read(DataInputStream in) throws Exception {
      int count = in.readInt();
      items = new IndexPairs[count];
      for (int i = 0; i < items.length; ++i) {
         items[i] = new IndexPairs();
         items[i].read(in);
      }
   }

   @Override
   public void release() {
      for (int i = 0; i < items.length; ++i) {
         items[i].release();
         items[i] = null;
      }
      items = null;
   }
}
