/*
 * Compares the actor's getCounter() value with a stored int, using the operator code given to
 * MathUtils.compareWithOp.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class CounterCondition extends ScriptCheck {
    private byte operator;
    private int value;
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        // The layout is targetId (short), operator (byte), then value (int); reading out of this
        // order shifts every field.
        this.targetId = ds.readShort();
        this.operator = ds.readByte();
        this.value = ds.readInt();
    }
    
    @Override
    protected boolean check(final BattleActor actor) {
        return MathUtils.compareWithOp(actor.getCounter(), this.operator, this.value);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
