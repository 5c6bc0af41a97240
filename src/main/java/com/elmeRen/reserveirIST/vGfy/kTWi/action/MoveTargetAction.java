/*
 * Reads three shorts and passes them as slot, channel and level to setTarget on the MoveAction
 * held as scene module 3. It then switches the engine to scene 3 and returns 1.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.actions.MoveAction;

import java.io.DataInputStream;

public class MoveTargetAction extends Action {

    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        slot = datainputstream.readShort();
        channel = datainputstream.readShort();
        level = datainputstream.readShort();
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        // setTarget runs before switchScene(3), the same configure-then-switch order that
        // IntValueAction and ParamAction use.
        MoveAction movestate = (MoveAction) PlatformApi.resetEngineState().getSceneModule(3);
        movestate.setTarget(slot, channel, level);
        PlatformApi.resetEngineState().switchScene(3);
        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short slot;
    private short channel;
    private short level;
}
