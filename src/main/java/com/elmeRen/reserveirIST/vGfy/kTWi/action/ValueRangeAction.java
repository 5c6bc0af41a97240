/*
 * Reads a minimum, a maximum and an enabled flag. On perform it passes the action itself to the
 * SelectDialogAction held as scene module 10 through start, then switches to scene 10 and returns
 * 1. The three values leave the object only through the public getters below.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.actions.SelectDialogAction;

import java.io.DataInputStream;

public class ValueRangeAction extends Action {

    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        // Reads two shorts and a one-byte boolean, which is five bytes. Nothing here checks that
        // minValue is at most maxValue.
        minValue = datainputstream.readShort();
        maxValue = datainputstream.readShort();
        enabled = datainputstream.readBoolean();
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        SelectDialogAction selectState = (SelectDialogAction) PlatformApi.resetEngineState().getSceneModule(10);
        selectState.start(this);
        PlatformApi.resetEngineState().switchScene(10);
        return 1;
    }

    public short getMinValue() {
        return minValue;
    }

    public short getMaxValue() {
        return maxValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short minValue;
    private short maxValue;
    private boolean enabled;
}
