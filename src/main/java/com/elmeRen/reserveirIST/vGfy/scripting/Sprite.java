/*
 * Loads sprite definitions from an asset stream when linked, then spawns and manages a pool of
 * MobileUnit instances built from them. A spawn goes from spawnFromDef to spawnFromGeometry, which
 * picks the position, and on to spawnParts, which reuses an inactive pooled unit or appends a new
 * one for each part. updateAll, renderInstances and the stop methods walk the same pool and act
 * only on active units. The material bank and geometry loader arrive through update;
 * SpritePart.read calls getGeometry for type 6 parts, so geometry must be set before linkTo reads
 * those definitions.
 */
package com.elmeRen.reserveirIST.vGfy.scripting;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reserveirIST.animation.AnimationBase;
import com.elmeRen.reserveirIST.animation2.IndexedResourceBank;
import com.elmeRen.reserveirIST.animation2.SpriteDef;
import com.elmeRen.reserveirIST.vGfy.binary.Skill;
import com.elmeRen.reserveirIST.data.geometry.GeometryLoader;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.geom.Rect2;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class Sprite extends AnimationBase {

   /**
    * Units are removed only by clearInstances or release; inactive ones stay in place and are
    * reused by later spawns.
    */
   private ArrayList<MobileUnit> instances;
   /**
    * Filled by linkTo and indexed by defIndex; getEntry on an element selects one SpritePartList.
    */
   private ObjectArray[] partDefs;
   private GeometryLoader geometry;
   /**
    * Handed to each new MobileUnit at creation, so units created before update supplies a bank
    * receive whatever this field holds then.
    */
   private IndexedResourceBank materialDef;

   public Sprite() {
      instances = new ArrayList<MobileUnit>();
   }

   /**
    * Picks entry configIndex of definition defIndex and forwards every other argument unchanged.
    */
   public int spawnFromDef(int defIndex, int configIndex, int x, int y, BattleActor creator, BattleActor secondary, byte flags, short firstValue,
         short secondValue, boolean option1, boolean option2, boolean option3, boolean option4, boolean option5, boolean option6,
         boolean option7, boolean option8, boolean option9, boolean option10, boolean option11, boolean option12, boolean option13,
         boolean option14, boolean directPosition, boolean option16, int objectId, Skill skill, short flag2239, boolean printInfo) {
      return spawnFromGeometry(partDefs[defIndex].getEntry(configIndex), x, y, creator, secondary, flags, firstValue, secondValue, option1,
            option2, option3, option4, option5, option6, option7, option8, option9, option10, option11, option12, option13, option14,
            directPosition, option16, objectId, skill, flag2239, printInfo);
   }

   public int spawnFromGeometry(SpritePartList list, int x, int y, BattleActor creator, BattleActor secondary, byte flags, short firstValue,
         short secondValue, boolean option1, boolean option2, boolean option3, boolean option4, boolean option5, boolean option6,
         boolean option7, boolean option8, boolean option9, boolean option10, boolean option11, boolean option12, boolean option13,
         boolean option14, boolean directPosition, boolean option16, int objectId, Skill skill, short flag2239, boolean printInfo) {
      int count = 0;
      if (directPosition) {
         // The spawn point is x and y as given, with pixelSpawn false and both offsets set to
         // Short.MIN_VALUE.
         spawnParts(list, creator, secondary, false, Short.MIN_VALUE, Short.MIN_VALUE, x, y, flags, firstValue, secondValue, option1,
               option2, option3, option4, option5, option6, option7, option8, option9, option10, option11, option12, option13, option14,
               option16, objectId, skill, flag2239, printInfo);
         // This path returns 0 whatever number of parts was spawned, unlike the positioned path
         // below.
         return count;
      }

      boolean pixelSpawn;
      short spawnX, spawnY;
      short offsetX = 0, offsetY = 0;
      // an unset coordinate spawns at the center of the creator's current sprite
      if (x == Integer.MIN_VALUE || y == Integer.MIN_VALUE) {
         SpriteDef def = creator.findSprite(true);
         // Without a current sprite that has frames, nothing is spawned and 0 is returned.
         if (def == null || !def.hasFrames()) {
            return 0;
         }
         Rect2 size = creator.getSpriteRect(def);
         if (size.isEmpty()) {
            return 0;
         }
         // Example: a rect with posX 100 and width 31 gives spawnX 100 + 15 = 115, since the shift
         // halves rounding down.
         spawnX = (short) (size.posX + (size.width >> 1));
         spawnY = (short) (size.posY + (size.height >> 1));
         pixelSpawn = false;
      } else {
         // Otherwise x and y are offsets from the creator. For example, a creator at 200 with x =
         // -30 spawns at 170. The short cast wraps results outside -32768..32767.
         spawnX = (short) (creator.getPosX() + x);
         spawnY = (short) (creator.getPosY() + y);
         pixelSpawn = true;
         // The raw offsets are also passed to each unit, together with pixelSpawn true.
         offsetX = (short) x;
         offsetY = (short) y;
      }

      return spawnParts(list, creator, secondary, pixelSpawn, offsetX, offsetY, spawnX, spawnY, flags, firstValue, secondValue, option1,
            option2, option3, option4, option5, option6, option7, option8, option9, option10, option11, option12, option13, option14,
            option16, objectId, skill, flag2239, printInfo);
   }

   /**
    * Spawns one unit per part and returns the part count; an empty part list spawns nothing and
    * returns 0.
    */
   private int spawnParts(SpritePartList list, BattleActor creator, BattleActor secondary, boolean pixelSpawn, short offsetX, short offsetY,
         int x, int y, byte flags, short firstValue, short secondValue, boolean option1, boolean option2, boolean option3, boolean option4,
         boolean option5, boolean option6, boolean option7, boolean option8, boolean option9, boolean option10, boolean option11,
         boolean option12, boolean option13, boolean option14, boolean option16, int objectId, Skill skill, short flag2239,
         boolean printInfo) {
      SpritePart[] parts = list.getParts();
      for (int i = 0; i < parts.length; ++i) {
         // Using i as the search start means part i takes only a free unit at pool index i or
         // later, so free slots before it are skipped.
         MobileUnit instance = getOrCreateInstance(i);
         instance.spawn(pixelSpawn, offsetX, offsetY, (short) x, (short) y, parts[i], creator, secondary, flags, firstValue, secondValue,
               option1, option2, option3, option4, option5, option6, option7, option8, option9, option10, option11, option12, option13,
               option14, option16, objectId, skill, flag2239, printInfo);
      }
      return parts.length;
   }

   /**
    * Returns the first inactive unit at or after index, or appends a new unit bound to this sprite
    * and the current material bank when none is free.
    */
   public MobileUnit getOrCreateInstance(int index) {
      MobileUnit skill = findFreeInstance(index);
      if (skill == null) {
         skill = new MobileUnit(this, materialDef);
         instances.add(skill);
      }
      return skill;
   }

   /**
    * Mode 0 stops active units whose isReady is true, mode 1 those whose isReady is false, and
    * mode 2 every active unit; other modes do nothing. A null obj matches units of every owner.
    */
   public void stopByMode(BattleActor obj, byte mode) {
      switch (mode) {
      case 0:
         stopLooping(obj);
         break;
      case 1:
         stopOneShot(obj);
         break;
      case 2:
         stopAllOf(obj);
         break;
      }
   }

   private void stopLooping(BattleActor obj) {
      MobileUnit c;
      int count = instances.size();
      for (int i = 0; i < count; ++i) {
         c = instances.get(i);
         if ((c.getOwner() == obj || obj == null) && c.getActive() && c.isReady()) {
            c.setActive(false);
         }
      }
   }

   private void stopOneShot(BattleActor obj) {
      MobileUnit c;
      int count = instances.size();
      for (int i = 0; i < count; ++i) {
         c = instances.get(i);
         if ((c.getOwner() == obj || obj == null) && c.getActive() && !c.isReady()) {
            c.setActive(false);
         }
      }
   }

   private void stopAllOf(BattleActor obj) {
      MobileUnit c;
      int count = instances.size();
      for (int i = 0; i < count; ++i) {
         c = instances.get(i);
         if ((c.getOwner() == obj || obj == null) && c.getActive()) {
            c.setActive(false);
         }
      }
   }

   /**
    * Updates each active unit, giving it the whole pool. The count is read before the loop, so
    * units appended during an update are not updated until the next call.
    */
   public void updateAll(WorldMap view) {
      int count = instances.size();
      for (int i = 0; i < count; ++i) {
         MobileUnit c = instances.get(i);
         if (isActiveFor(c, (short) 0)) {
            c.update(view, instances);
         }
      }
   }

   /**
    * A filter of 0 accepts every active unit, while any other value also requires part flag 2048;
    * updateAll always passes 0.
    */
   private boolean isActiveFor(MobileUnit instance, short filter) {
      return instance.getActive() && (filter == 0 || instance.getPart().hasFlag(2048));
   }

   /**
    * Draws, in pool order, only active units whose intersects test passes for the given area.
    */
   public void renderInstances(Renderer g, int offsetX, int offsetY, int areaLeft, int areaTop, int x, int y) {
      MobileUnit c;
      int count = instances.size();
      for (int i = 0; i < count; ++i) {
         c = instances.get(i);
         if (c.getActive() && c.intersects(areaLeft, areaTop, x, y)) {
            c.draw(g, offsetX, offsetY);
         }
      }
   }

   /**
    * Deactivates every unit without removing any, so all of them become reusable by later spawns.
    */
   public void stopAll() {
      MobileUnit c;
      int count = instances.size();
      for (int i = 0; i < count; ++i) {
         c = instances.get(i);
         if (c.getActive()) {
            c.setActive(false);
         }
      }
   }

   /**
    * Scans from index to the end of the pool and returns null when index is already at or past the
    * pool size.
    */
   private MobileUnit findFreeInstance(int index) {
      for (; index < instances.size(); ++index) {
         MobileUnit c = instances.get(index);
         if (!c.getActive()) {
            return c;
         }
      }
      return null;
   }

   public ArrayList<MobileUnit> getInstances() {
      return instances;
   }

   @Override
   public void linkTo(GameEngine dstEngine) {
      // The stream holds a count followed by that many definition records, each read by its own
      // ObjectArray bound to this sprite.
      String fName = AssetLoader.appendPartK(new StringBuilder()).toString();
      InputStream stream = null;
      DataInputStream in = null;
      try {
         stream = AssetLoader.openStream(fName);
         in = new DataInputStream(stream);
         int count = in.readInt();
         partDefs = new ObjectArray[count];
         for (int i = 0; i < partDefs.length; ++i) {
            partDefs[i] = new ObjectArray(this);
            partDefs[i].read(in);
         }
         in.close();
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      // Observers are notified even after a read failure, with partDefs then null or partly
      // filled.
      super.notifyObservers(this);
   }

   /**
    * Requires that linkTo created partDefs. The pool is nulled afterwards, so no method that
    * touches instances may be called again.
    */
   @Override
   public void release() {
      for (int i = 0; i < partDefs.length; ++i) {
         partDefs[i].release();
         partDefs[i] = null;
      }
      partDefs = null;
      for (int i = 0; i < instances.size(); ++i) {
         MobileUnit instance = instances.get(i);
         instance.release();
      }
      instances.clear();
      instances = null;
   }

   /**
    * Unlike release, this keeps the definitions and an empty pool, so spawning can continue; each
    * unit is released before the pool is emptied.
    */
   public void clearInstances() {
      for (int i = 0; i < instances.size(); ++i) {
         MobileUnit instance = instances.get(i);
         instance.release();
      }
      instances.clear();
   }

   /**
    * Keeps the last bank or geometry loader passed in and ignores any other data.
    */
   @Override
   public void update(Observable observable, Object data) {
      if (data instanceof IndexedResourceBank) {
         materialDef = (IndexedResourceBank) data;
      } else if (data instanceof GeometryLoader) {
         geometry = (GeometryLoader) data;
      }
   }

   public GeometryLoader getGeometry() {
      return geometry;
   }
}
