/*
 * Describes one attached sprite spawn read as four shorts, and on draw asks the owning Sprite to
 * spawn the referenced definition and configuration at the given position. An optional secondary
 * actor is found by scanning the actor's world map for an object whose baseInfo entry matches the
 * stored index. Bits 1 and 2 of paramIndex become the first two boolean options of spawnFromDef.
 */
package com.elmeRen.reserveirIST.vGfy.scripting;

import com.elmeRen.reserveirIST.vGfy.binary.Skill;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.common.io.Loadable;

import java.io.DataInputStream;
import java.util.Iterator;

public class DrawCommand implements Loadable {

   private short paramIndex;
   private short spriteIndex;
   private short partIndex;
   private short subIndex;
   private Sprite sprite;

   public DrawCommand(Sprite sprite) {
      this.sprite = sprite;
   }

   @Override
   public void read(DataInputStream in) throws Exception {
      paramIndex = in.readShort();
      spriteIndex = in.readShort();
      partIndex = in.readShort();
      // stored one-based, -1 means no secondary actor
      subIndex = (short) (in.readShort() - 1);
   }

   /**
    * The flags and values pass through unchanged. directPosition is always true here, so
    * Sprite.spawnFromGeometry uses x and y as the spawn point directly and returns 0.
    */
   public void draw(BattleActor actor, int x, int y, byte flags, short firstValue, short secondValue, boolean transposed, int objectId, Skill skill,
         short flag2239, boolean printInfo) {
      BattleActor sub = null;
      if (subIndex != -1) {
         sub = findChildByIndex(actor, subIndex);
      }
      sprite.spawnFromDef(spriteIndex, partIndex, x, y, actor, sub, flags, firstValue, secondValue, ScriptUtils.hasFlag(paramIndex, 1),
            ScriptUtils.hasFlag(paramIndex, 2), false,
            false, false, false, false, false, false, false, false, false, false, false, true, transposed, objectId, skill, flag2239, printInfo);
   }

   /**
    * Returns the first match in iteration order, or null when nothing matches, in which case the
    * spawn gets a null secondary actor.
    */
   private BattleActor findChildByIndex(BattleActor actor, short index) {
      Iterator<BattleActor> it = actor.getWorldMap().getAllObjects().iterator();
      BattleActor result = null;
      while (it.hasNext()) {
         BattleActor child = it.next();
         if (child.baseInfo[0x0A] == index) {
            result = child;
            break;
         }
      }
      return result;
   }
}
