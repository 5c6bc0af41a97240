/*
 * Succeeds when the engine's current scene id compares true against the stored scene id under
 * operator code op; the actor passed in is not consulted.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptStep;
import com.elmeRen.signal.MathUtils;
import java.io.DataInputStream;

public class CurrentSceneCondition extends ScriptStep {

    private byte op;
    private short sceneId;

    @Override
    public boolean evaluate(BattleActor actor) {
        int repSceneId = PlatformApi.resetEngineState().getSceneAddin().getCurSceneId();

        return MathUtils.compareWithOp(repSceneId, op, sceneId);
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        // Stream layout is the operator byte followed by the scene id as a short.
        this.op = in.readByte();
        this.sceneId = in.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
