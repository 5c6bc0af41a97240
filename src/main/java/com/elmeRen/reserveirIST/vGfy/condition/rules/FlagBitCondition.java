/*
 * Tests one bit of the actor's flags and passes when its state equals the stored boolean. Indices
 * below 32 go to checkFlag, and the rest go to checkFlagHigh.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class FlagBitCondition extends ScriptCheck {
    private byte bitIndex;
    private boolean expected;
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.targetId = ds.readShort();
        this.bitIndex = ds.readByte();
        this.expected = ds.readBoolean();
    }
    
    @Override
    protected boolean check(final BattleActor actor) {
        if (this.bitIndex < 32) {
            return actor.checkFlag(1 << (int)this.bitIndex) == this.expected;
        }
        // Subtraction binds before the shift, so bitIndex 35 builds the mask 1 << 3, which is 8,
        // for the high word.
        return actor.checkFlagHigh(1 << (int)this.bitIndex - 32) == this.expected;
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
