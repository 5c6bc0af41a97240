/*
 * Passes the actor's props entry at a stored index, together with a stored operator code and int,
 * to MathUtils.compareWithOp.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class ArrayValueCondition extends ScriptCheck {
    private byte index;
    private byte operator;
    private int value;
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.targetId = ds.readShort();
        this.index = ds.readByte();
        this.operator = ds.readByte();
        this.value = ds.readInt();
    }
    
    @Override
    protected boolean check(final BattleActor self) {
        // index is a signed byte, so a negative value, or one at or past the length of props,
        // throws ArrayIndexOutOfBoundsException.
        return MathUtils.compareWithOp(self.props[this.index], this.operator, this.value);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
