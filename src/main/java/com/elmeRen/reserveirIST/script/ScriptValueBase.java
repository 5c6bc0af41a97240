/*
 * Base for conditions and actions that gives each one the script engine and game database from
 * PlatformApi. It also provides lookups that route actor ids through the engine's replace-actor
 * map.
 */
package com.elmeRen.reserveirIST.script;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.U7pN.base.Lifecycle;

public abstract class ScriptValueBase implements Loadable, Lifecycle {
   protected ScriptEngine scriptEngine;
   protected GameDatabase gameData;

   public ScriptValueBase() {
      this.scriptEngine = PlatformApi.resetEngineState().getScriptAddin();
      this.gameData = PlatformApi.resetEngineState().getGameDataAddin();
   }

   protected int replacedActorId(int actorId) {
      return this.scriptEngine.getReplaceActorID(actorId);
   }

   protected BattleActor findActor(WorldMap worldMap, int actorId) {
      // Resolving through getReplaceActorID means a script naming actor 5 reaches actor 9 after
      // addReplaceActor(5, 9).
      return worldMap.getObject(this.scriptEngine.getReplaceActorID(actorId));
   }

   public int getValue3(WorldMap worldMap, short actorId, byte getterType, short getterId) {
      // Getter types 0, 1, 2, 5 and 8 ask the resolved actor, while 3, 4 and 6 read the database
      // by getterId. Type 7 yields 0, and any other type yields -1.
      switch (getterType) {
         case 0:
         case 1:
         case 2:
         case 5:
         case 8:
            return this.findActor(worldMap, actorId).getValue(getterType, getterId);
         case 3:
            return this.gameData.getSystemVariate(getterId).getValue();
         case 4:
            return this.gameData.getTask(getterId).getValue();
         case 6:
            return this.gameData.getGoods(getterId).getCount();
         case 7:
            return 0;
         default:
            new Exception();
            return -1;
      }
   }

   @Override
   public void release() {
   }
}
