/*
 * A script step with no parameters. It passes when the object returned by
 * PlatformApi.resetEngineState() reports isInArtilleryIST() as false.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptStep;
import java.io.DataInputStream;

public class NotInArtilleryCondition extends ScriptStep {
    @Override
    public boolean evaluate(final BattleActor searchBase) {
        return !PlatformApi.resetEngineState().isInArtilleryIST();
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
    
    /**
     * Consumes no bytes, so the next step's data starts right where this step's data would be.
     */
    @Override
    public void read(final DataInputStream inputStream) throws Exception {
    }
}
