/*
 * Carries no data. On perform it fetches the guide add-in from the engine state returned by
 * PlatformApi.resetEngineState(), runs its execute method and returns 0.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.engine.PlatformApi;

import java.io.DataInputStream;

public class GuideAddinAction extends Action {

    public GuideAddinAction() {
    }

    /**
     * Consumes no bytes from the stream.
     */
    @Override
    public void read(DataInputStream inputstream) throws Exception {
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        PlatformApi.resetEngineState().getGuideAddin().execute();
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
