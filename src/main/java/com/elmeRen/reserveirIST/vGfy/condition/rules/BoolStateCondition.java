/*
 * Passes when the actor's isMoving() result equals the boolean read after the inherited targetId.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class BoolStateCondition extends ScriptCheck {
    private boolean expected;
    
    @Override
    protected boolean check(final BattleActor actor) {
        // With expected set to false, this passes only for an actor that is not moving.
        return actor.isMoving() == this.expected;
    }
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.targetId = ds.readShort();
        this.expected = ds.readBoolean();
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
