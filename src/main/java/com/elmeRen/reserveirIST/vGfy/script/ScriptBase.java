/*
 * Base for script nodes. It keeps the game database taken from the engine when a node is built,
 * reads a value by group id from the actor or from that database, and finds another actor on the
 * actor's world map by its baseInfo[10] id. prepare resets missingId at the start of each pass,
 * and findById sets it when a search fails.
 */
package com.elmeRen.reserveirIST.vGfy.script;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.util.List;

public abstract class ScriptBase implements Lifecycle {

    protected GameDatabase gameData;

    public ScriptBase() {
        // 当前游戏对象
        GameEngine gameContext = PlatformApi.resetEngineState();
        gameData = gameContext.getGameDataAddin();
    }

    @Override
    public void release() {
    }

    /**
     * 在当前prepare中有效
     */
    private short missingId;

    public void prepare(BattleActor actor) {
        // 默认值
        missingId = -1;
    }

    /**
     * Groups 0, 1, 2, 5 and 8 come from the actor, 3 from a system variable, 4 from a task, 6 from
     * a goods entry's count, and 7 is always 0. Any other group, e.g. 9, returns -1.
     */
    public int getValue2(BattleActor actor, byte groupId, short id) {
        switch (groupId) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                return actor.getValue(groupId, id);
            case 3:
                return gameData.getSystemVariate(id).getValue();
            case 4:
                return gameData.getTask(id).getValue();
            case 6:
                return gameData.getGoods(id).getCount();
            case 7:
                return 0;
        }

        new Exception();

        return -1;
    }

    /**
     * 按 baseInfo[10] 在同组角色中查找；
     * 查找失败时记录 missingId 并返回 null
     */
    public BattleActor findById(BattleActor actor, short id) {
        // Id -1 and the actor's own id give null without a search and leave missingId as it is. So
        // after prepare, only a failed search makes missingId differ from -1.
        if (id == -1 || actor.baseInfo[10] == id) {
            return null;
        } else {
            List<BattleActor> list = actor.getWorldMap().getAllObjects();

            for (BattleActor ctx : list) {
                if (ctx.baseInfo[10] == id) {
                    return ctx;
                }
            }
        }

        missingId = id;

        return null;
    }

    public BattleActor findTarget(BattleActor actor, short id, byte type) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 8: {
                return findById(actor, id);
            }
        }

        return null;
    }

    public void onStart(BattleActor actor) {

    }

}
