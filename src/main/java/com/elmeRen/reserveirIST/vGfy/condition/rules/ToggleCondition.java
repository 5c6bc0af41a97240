/*
 * Picks one of two boolean tests on the actor by modeIndex and passes when its result equals
 * expected.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class ToggleCondition extends ScriptCheck {
    private boolean expected;
    private byte modeIndex;
    
    @Override
    protected boolean check(final BattleActor actor) {
        // Mode 0 uses isAttackReady() and mode 1 uses getFlagState(false); any other mode fails
        // whatever expected holds.
        switch (this.modeIndex) {
            case 0: {
                return actor.isAttackReady() == this.expected;
            }
            case 1: {
                return actor.getFlagState(false) == this.expected;
            }
            default: {
                return false;
            }
        }
    }
    
    @Override
    public void read(final DataInputStream inputStream) throws Exception {
        // The layout is targetId, expected, modeIndex, with the boolean before the mode byte.
        this.targetId = inputStream.readShort();
        this.expected = inputStream.readBoolean();
        this.modeIndex = inputStream.readByte();
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
