/*
 * Loads tile maps and the sprite sheets they use, keeping one sheet array indexed by sheet number.
 * linkTo reads the sheet count from a header file, sizes that array with empty slots, then
 * notifies observers, so loadFrame depends on it running first. Each loadFrame collects every
 * sheet index the map refers to and can release loaded sheets that map does not use. It then loads
 * only sheets whose slots are still empty, so sheets used by consecutive maps stay loaded.
 */
package com.elmeRen.reserveirIST.tilemap;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.sprite.SpriteFrame;
import com.elmeRen.reserveirIST.sprite.SpriteSheet;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SpriteLoader extends AnimationBase {
   private SpriteSheet[] sheets;

   @Override
   public void linkTo(GameEngine engine) {
      StringBuilder builder = AssetLoader.appendPartG(new StringBuilder());
      String path = builder.toString();
      builder.delete(0, builder.length());

      try {
         this.loadHeader(path);
      } catch (Exception e) {
         System.out.println(path + " load failed!");
      }

      super.notifyObservers(this);
   }

   @Override
   public void release() {
      this.releaseSheets();
      this.sheets = null;
      TileMap.releaseCache();
   }

   private void loadHeader(String path) throws IOException {
      InputStream input = AssetLoader.openStream(path);
      DataInputStream data = new DataInputStream(input);
      short sheetCount = data.readShort();
      // The second header short is read and discarded; only the sheet count is kept.
      data.readShort();
      data.close();
      this.sheets = new SpriteSheet[sheetCount];
   }

   public TileMap loadFrame(int mapIndex, boolean releaseOthers) throws Exception {
      StringBuilder builder = AssetLoader.appendInt2(new StringBuilder(), mapIndex);
      String path = builder.toString();
      builder.delete(0, builder.length());
      TileMap map = new TileMap(this.sheets);
      map.load(path);
      List<Integer> indices = this.collectSheetIndices(map);
      // Releasing before loading means a sheet used by both the old and new map stays loaded,
      // while one the new map does not use is freed.
      if (releaseOthers) {
         this.releaseUnused(this.sheets, indices);
      }

      int count = indices.size();

      for(int i = 0; i < count; ++i) {
         int sheetIndex = indices.get(i);
         if (this.sheets[sheetIndex] == null) {
            // The builder was cleared after the map path was built, so each sheet path starts from
            // empty and is cleared again for the next index.
            builder = AssetLoader.appendIntTag2(builder, sheetIndex);
            this.sheets[sheetIndex] = SpriteSheet.load(AssetLoader.prefixes[5], builder);
            builder.delete(0, builder.length());
         }
      }

      indices.clear();
      return map;
   }

   public void releaseSheets() {
      for(int i = 0; i < this.sheets.length; ++i) {
         if (this.sheets[i] != null) {
            this.sheets[i].release();
            this.sheets[i] = null;
         }
      }

   }

   private List<Integer> collectSheetIndices(TileMap map) {
      List<Integer> indices = new ArrayList<>();
      short[] table = map.getSpriteIndexTable();
      // The table holds triples; the first entry of each is a sheet index or -1.
      int entryCount = table.length / 3;

      // With a table of length 9, sheet entries sit at 0, 3 and 6; -1 and repeated indices are
      // skipped.
      for(int i = 0; i < entryCount; ++i) {
         short sheetIndex = table[i * 3];
         if (sheetIndex != -1 && !indices.contains(Integer.valueOf(sheetIndex))) {
            indices.add(Integer.valueOf(sheetIndex));
         }
      }

      Animation[] tileSets = map.getTileSets();

      for(Animation animation : tileSets) {
         // Type 3 animations draw no frames, so their parts add no sheets. Part indices here are
         // not checked for -1.
         if (animation.getType() != 3) {
            AnimationFrame[] frames = animation.getFrames();

            for(AnimationFrame frame : frames) {
               SpriteFrame[] parts = frame.getParts();

               for(SpriteFrame part : parts) {
                  short partSheet = part.getSpriteIndex();
                  if (!indices.contains(Integer.valueOf(partSheet))) {
                     indices.add(Integer.valueOf(partSheet));
                  }
               }
            }
         }
      }

      return indices;
   }

   private void releaseUnused(SpriteSheet[] loaded, List<Integer> used) {
      for(int i = 0; i < loaded.length; ++i) {
         // The int i is boxed to Integer, so contains compares by value against the collected
         // indices.
         if (loaded[i] != null && !used.contains(i)) {
            loaded[i].release();
            loaded[i] = null;
         }
      }

   }

   @Override
   public void update(Observable source, Object arg) {
   }
}
