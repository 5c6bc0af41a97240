/*
 * Reads an object id, a command type and a command value, then forwards the type and value to
 * bindUpdateUI on the engine state returned by PlatformApi.resetEngineState(). Types 0 to 2 pass
 * the actor found by objectId. Types 3 and 4 pass null and leave objectId unused.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.engine.PlatformApi;

import java.io.DataInputStream;

public class DispatchAction extends Action {

    public DispatchAction() {
    }

    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        objectId = datainputstream.readShort();
        commandType = datainputstream.readByte();
        commandValue = datainputstream.readShort();
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        WorldMap worldMap = ((BattleActor) scriptstate).getWorldMap();
        // Any other command type does nothing, and the action still returns 0.
        switch (commandType) {
            case 0: // '\0'
            case 1: // '\001'
            case 2: // '\002'
                BattleActor actor = findActor(worldMap, objectId);
                PlatformApi.resetEngineState().bindUpdateUI(actor, commandType, commandValue);
                break;

            case 3: // '\003'
            case 4: // '\004'
                PlatformApi.resetEngineState().bindUpdateUI(null, commandType, commandValue);
                break;
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short objectId;
    private byte commandType;
    private short commandValue;
}
