/*
 * Tests whether the engine's getSensorDegrees reading lies in a half-open range from range[0] up
 * to but excluding range[1] on a 0..360 circle, and compares that with inside. release drops the
 * range array, so evaluate must not run after release.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptStep;
import java.io.DataInputStream;

public class HourRangeCondition extends ScriptStep {
    private short[] range;
    private boolean inside;

    public HourRangeCondition() {
        range = new short[2];
    }

    @Override
    public void prepare(BattleActor owner) {
        super.prepare(owner);
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        for (int i = 0; i < range.length; i++) {
            range[i] = in.readShort();
        }
        inside = in.readBoolean();
    }

    @Override
    public boolean evaluate(BattleActor actor) {

        short hour = PlatformApi.resetEngineState().getSensorDegrees();

        // Example: a range of 300 and 60 takes the wrapping branch, so a reading of 10 or 330
        // counts as inside and 200 does not; a range of 90 and 90 matches only exactly 90.
        if(range[0] < range[1]) {
            return inside == (hour >= range[0] && hour < range[1]);

        } else if(range[0] > range[1]) {
            // 区间跨过 360 回到 0
            return inside == (hour >= range[0] && hour < 360 || hour >= 0 && hour < range[1]);

        } else {
            return inside == (hour == range[0]);

        }
    }

    @Override
    public void release() {
        super.release();
        range = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
