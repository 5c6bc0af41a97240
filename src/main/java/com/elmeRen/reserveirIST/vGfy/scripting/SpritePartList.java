/*
 * Reads a short count followed by that many SpritePart records, each bound to the owning Sprite so
 * that type 6 parts can resolve geometry through it. getParts returns the array that
 * Sprite.spawnParts iterates.
 */
package com.elmeRen.reserveirIST.vGfy.scripting;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.common.io.Loadable;

import java.io.DataInputStream;

public class SpritePartList implements Loadable, Lifecycle {

   private SpritePart[] parts;
   private Sprite sprite;

   public SpritePartList(Sprite sprite) {
      this.sprite = sprite;
   }

   public SpritePart[] getParts() {
      return parts;
   }

   @Override
   public void read(DataInputStream in) throws Exception {
      // The count is a signed short, so a stored value above 32767 reads as negative and the array
      // allocation throws.
      short count = in.readShort();
      parts = new SpritePart[count];

      for (int i = 0; i < parts.length; ++i) {
         parts[i] = new SpritePart(sprite);
         parts[i].read(in);
      }
   }

   @Override
   public void release() {
      // Only valid after read, since parts is null before it.
      for (int i = 0; i < parts.length; ++i) {
         parts[i].release();
         parts[i] = null;
      }
      parts = null;
   }
}
