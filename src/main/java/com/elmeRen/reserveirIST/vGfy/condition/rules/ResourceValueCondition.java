/*
 * Compares one system variable from the game data, chosen by index, with a stored int using
 * operator code op; the actor is ignored.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.binary.Loadable;
import com.elmeRen.reserveirIST.vGfy.binary.SystemVariable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptStep;
import com.elmeRen.signal.MathUtils;
import java.io.DataInputStream;

public class ResourceValueCondition extends ScriptStep {
    private short index;
    private int value;
    private byte op;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.index = in.readShort();
        this.op = in.readByte();
        this.value = in.readInt();
    }

    @Override
    public boolean evaluate(BattleActor actor) {

        Loadable[] loadables = gameData.getSystemVariates();

        // Without a system variable array the check fails. When the array is present, index must
        // be in bounds and the entry must be a SystemVariable, or the access or cast throws.
        if(loadables != null) {
            SystemVariable systemVariable = (SystemVariable) loadables[index];
            return MathUtils.compareWithOp(systemVariable.getValue(), op, value);
        }

        return false;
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
