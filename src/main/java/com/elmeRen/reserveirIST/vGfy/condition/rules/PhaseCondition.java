/*
 * Passes when whether the actor's getPhase() equals the stored mode byte matches the stored
 * boolean.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class PhaseCondition extends ScriptCheck {
    private boolean expected;
    private byte mode;
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        // Stream order is targetId, mode, expected, which reverses the declaration order of the
        // last two fields.
        this.targetId = ds.readShort();
        this.mode = ds.readByte();
        this.expected = ds.readBoolean();
    }
    
    @Override
    protected boolean check(final BattleActor cond) {
        return cond.getPhase() == this.mode == this.expected;
    }
}
