/*
 * Compares the engine's current frame rate, as returned by getFps, with the stored byte value,
 * passing kind as the operator code; the actor argument plays no part.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptStep;
import com.elmeRen.signal.MathUtils;
import java.io.DataInputStream;

public class CurrentStateCondition extends ScriptStep {

    private byte kind;
    private byte value;

    @Override
    public void read(DataInputStream in) throws Exception {
        // Both fields are single bytes, so the comparison value is limited to -128..127.
        this.kind = in.readByte();
        this.value = in.readByte();
    }

    @Override
    public boolean evaluate(BattleActor actor) {
        int currentValue = PlatformApi.resetEngineState().getFps();

        return MathUtils.compareWithOp(currentValue, kind, value);
    }

    @Override
    public void prepare(BattleActor owner) {
        super.prepare(owner);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
