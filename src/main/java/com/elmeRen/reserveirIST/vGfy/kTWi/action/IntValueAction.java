/*
 * Reads one int and hands it to the CountdownAction held as scene module 7, then switches the
 * engine to scene 7 and returns 1.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.actions.CountdownAction;

import java.io.DataInputStream;

public class IntValueAction extends Action {

    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        value = datainputstream.readInt();
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        // Module 7 must be a CountdownAction, because any other type makes this cast throw.
        CountdownAction intstate = (CountdownAction) PlatformApi.resetEngineState().getSceneModule(7);
        intstate.setCount(value);
        PlatformApi.resetEngineState().switchScene(7);
        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private int value;
}
