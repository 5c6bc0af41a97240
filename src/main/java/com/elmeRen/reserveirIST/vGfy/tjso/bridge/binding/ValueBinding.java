/*
 * Base for objects that turn a bound value into a change on a UI control. Subclasses implement
 * update, usually by calling computeValue and pushing the number to the owner Control.
 * computeValue reads the number either from the actor or from the game database captured when the
 * binding was constructed.
 */
package com.elmeRen.reserveirIST.vGfy.tjso.bridge.binding;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.control.Control;

public abstract class ValueBinding
{

    private Control owner;
    /**
     * Taken once from the engine at construction, so every later update reads the same database
     * object.
     */
    private GameDatabase gameData;

    public ValueBinding(Control owner)
    {
        this.owner = owner;
        this.gameData = PlatformApi.resetEngineState().getGameDataAddin();
    }

    public Control getOwner()
    {
        return this.owner;
    }

    // type selects where the value comes from: the actor's stats or the shared game data
    protected int computeValue(BattleActor actor, byte type, int index)
    {
        // Types 0, 1, 2, 5 and 8 ask the actor and need a non-null actor. Types 3, 4 and 6 ignore
        // the actor and read the database by index. Type 7 always yields 0, and any other type
        // yields -1.
        switch (type)
        {
            case 0:
            case 1:
            case 2:
            case 5:
            case 8:
                return actor.getValue(type, index);
            case 3:
                return this.gameData.getSystemVariate(index).getValue();
            case 4:
                return this.gameData.getTask(index).getValue();
            case 6:
                return this.gameData.getGoods(index).getCount();
            case 7:
                return 0;
            default:
                new Exception();
                return -1;
        }
    }

    public abstract void update(BattleActor actor, byte type, int index);

}
