/*
 * Compares the actor's unifiedCustomData entry at a stored short index with a stored int, through
 * the operator code given to MathUtils.compareWithOp.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class IndexedValueCondition extends ScriptCheck {
    private short index;
    private byte operator;
    private int value;
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.targetId = ds.readShort();
        this.index = ds.readShort();
        this.operator = ds.readByte();
        this.value = ds.readInt();
    }
    
    @Override
    protected boolean check(final BattleActor self) {
        // An index that is negative, or at or beyond the array's length, throws
        // ArrayIndexOutOfBoundsException here.
        return MathUtils.compareWithOp(self.unifiedCustomData[this.index], this.operator, this.value);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
