/*
 * Compares the actor's getValue result for a stored slot with a stored int, through the operator
 * code passed to MathUtils.compareWithOp.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class ValueCompareCondition extends ScriptCheck {
    private byte operator;
    private byte slotIndex;
    private int compareValue;
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.targetId = ds.readShort();
        this.slotIndex = ds.readByte();
        this.operator = ds.readByte();
        this.compareValue = ds.readInt();
    }
    
    @Override
    protected boolean check(final BattleActor actor) {
        // The signed byte slotIndex is widened to int, so stream bytes above 127 arrive as
        // negative slots.
        return MathUtils.compareWithOp(actor.getValue((int)this.slotIndex), this.operator, this.compareValue);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
