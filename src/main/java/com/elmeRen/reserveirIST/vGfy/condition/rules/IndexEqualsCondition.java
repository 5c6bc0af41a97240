/*
 * Passes when whether the actor's getCellIndex() equals the stored short matches the stored
 * boolean, so expected false turns this into a not-equal test.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class IndexEqualsCondition extends ScriptCheck {
    private short index;
    private boolean expected;
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.targetId = ds.readShort();
        this.index = ds.readShort();
        this.expected = ds.readBoolean();
    }
    
    @Override
    protected boolean check(final BattleActor searchBase) {
        // The short is widened to int, and the line evaluates as (cellIndex == index) == expected.
        return searchBase.getCellIndex() == this.index == this.expected;
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
