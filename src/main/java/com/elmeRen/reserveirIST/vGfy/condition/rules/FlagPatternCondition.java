/*
 * Combines two tests on actor.getStateFlags(): a source test on bits 0x1 to 0x4 chosen by
 * sourceIndex, and a pattern test on bits 0x10 to 0x80 chosen by operator. Both selectors come
 * from one packed byte in read. The check passes when requiredState equals whether both tests
 * hold.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class FlagPatternCondition extends ScriptCheck {
    private byte sourceIndex;
    private boolean requiredState;
    private byte operator;

    
    @Override
    protected boolean check(final BattleActor actor) {

        final int flags = actor.getStateFlags();

        // Source 0 needs bit 0x1 clear, source 1 needs 0x2 set, and source 2 needs 0x4 set; any
        // other index leaves the result false.
        boolean sourceOk = false;
        switch (this.sourceIndex) {
            case 0: {
                sourceOk = ((flags & 0x1) == 0x0);
                break;
            }
            case 1: {
                sourceOk = ((flags & 0x2) != 0x0);
                break;
            }
            case 2: {
                sourceOk = ((flags & 0x4) != 0x0);
                break;
            }
        }
        // Operator 0 always passes. An unknown operator leaves the result false, so with
        // requiredState false such a code makes the check pass.
        boolean patternOk = false;
        switch (this.operator) {
            case 0: {
                patternOk = true;
                break;
            }
            case 1: {
                patternOk = (((flags & 0x10) != 0x0) || ((flags & 0x40) != 0x0));
                break;
            }
            case 2: {
                patternOk = (((flags & 0x20) != 0x0) || ((flags & 0x80) != 0x0));
                break;
            }
            case 3: {
                patternOk = ((flags & 0x20) != 0x0);
                break;
            }
            case 4: {
                patternOk = ((flags & 0x80) != 0x0);
                break;
            }
            case 5: {
                patternOk = ((flags & 0x10) != 0x0);
                break;
            }
            case 6: {
                patternOk = ((flags & 0x40) != 0x0);
                break;
            }
        }
        return this.requiredState == (sourceOk && patternOk);
    }
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.targetId = ds.readShort();
        this.requiredState = ds.readBoolean();
        final int code = ds.readByte();
        // The tens digit is the operator and the ones digit is the source. For example, code 21
        // gives operator 2 and source 1, and with flags 0x22 both tests hold.
        this.operator = (byte)(code / 10);
        this.sourceIndex = (byte)(code - this.operator * 10);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
