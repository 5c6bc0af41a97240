/*
 * Passes when the world map's isOutOfView result for the evaluating actor equals the expected
 * flag, so one class covers both the in-view and the out-of-view case.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptStep;
import java.io.DataInputStream;

public class FlagMatchCondition extends ScriptStep {
    private boolean expected;

    public FlagMatchCondition() {}

    @Override
    public boolean evaluate(BattleActor actor) {
        // onStart runs before the map is queried, as CompositeCondition also does.
        onStart(actor);

        WorldMap map = actor.getWorldMap();

        boolean currentState = map.isOutOfView(actor);

        return expected == currentState;
    }



    @Override
    public void read(DataInputStream in) throws Exception {
        this.expected = in.readBoolean();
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
