/*
 * A condition that reads nothing from the stream and always evaluates to false, whatever actor is
 * given.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptStep;
import java.io.DataInputStream;

public class EmptyCondition extends ScriptStep {
    public EmptyCondition() {}

    @Override
    public void read(DataInputStream in) throws Exception {

    }

    @Override
    public boolean evaluate(BattleActor actor) {
        return false;
    }
}
