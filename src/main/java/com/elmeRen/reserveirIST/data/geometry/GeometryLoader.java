/*
 * Loads every geometry list from one asset stream when linked to the engine, then notifies
 * observers with the loader itself as the data. Sprite.update stores a GeometryLoader it receives
 * this way. SpritePart.read then indexes into getItems with two stored numbers, so this loader
 * must finish reading before any sprite parts are read.
 */
package com.elmeRen.reserveirIST.data.geometry;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.DataInputStream;
import java.io.InputStream;

public class GeometryLoader extends AnimationBase {

   private GeometryList[] lists;

   /**
    * Returns the pair sets of list index; that index must be below the list count read from the
    * stream.
    */
   public IndexPairs[] getItems(int index) {
      return lists[index].getItems();
   }

   @Override
   public void linkTo(GameEngine dstEngine) {
      String fName = AssetLoader.appendPartI(new StringBuilder()).toString();
      InputStream stream = null;
      DataInputStream in = null;

      try {
         stream = AssetLoader.openStream(fName);
         in = new DataInputStream(stream);
         // The stream begins with the number of lists, and each list's own count-prefixed data
         // follows.
         int count = in.readInt();

         lists = new GeometryList[count];
         for (int i = 0; i < lists.length; ++i) {
            lists[i] = new GeometryList();
            lists[i].read(in);
         }

         in.close();
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Observers are notified even when reading failed, so lists may be null or hold null entries
      // after an exception partway through.
      super.notifyObservers(this);
   }

   @Override
   public void update(Observable observable, Object data) {
   }

   @Override
   public void release() {
      for (int i = 0; i < lists.length; ++i) {
         lists[i].release();
         lists[i] = null;
      }
      lists = null;
   }
}
