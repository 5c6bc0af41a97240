/*
 * Compares the value the checked actor returns from getValue(0, slot) against a stored short,
 * using operator code op.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import com.elmeRen.signal.MathUtils;
import java.io.DataInputStream;

public class ArgCompareCondition extends ScriptCheck {

    private byte slot;
    private byte op;
    private short value;

    @Override
    public void read(DataInputStream in) throws Exception {
        // Stream layout is the target id, the slot byte, the operator byte, then the comparison
        // value as a short.
        this.targetId = in.readShort();
        this.slot = in.readByte();
        this.op = in.readByte();
        this.value = in.readShort();
    }

    @Override
    protected boolean check(BattleActor who) {
        int actualValue = who.getValue(0, slot);

        return MathUtils.compareWithOp(actualValue, op, value);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
