/*
 * Compares the checked actor's customData entry at slot against a full int amount using operator
 * code op, so the amount is not limited to a short as in ArgCompareCondition.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import com.elmeRen.signal.MathUtils;
import java.io.DataInputStream;

public class IntArgCompareCondition extends ScriptCheck {

    private short slot;
    private byte op;
    private int amount;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.targetId = in.readShort();
        this.slot = in.readShort();
        this.op = in.readByte();
        this.amount = in.readInt();
    }

    @Override
    protected boolean check(BattleActor who) {
        // slot must be a valid customData index, or the array access throws.
        int actualValue = who.customData[slot];
        return MathUtils.compareWithOp(actualValue, op, amount);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
