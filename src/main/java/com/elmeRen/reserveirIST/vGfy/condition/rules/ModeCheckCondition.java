/*
 * Delegates entirely to FlagChecker.checkFlag with the stored mode, slot and flag, ignoring the
 * actor.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.input.FlagChecker;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptStep;
import java.io.DataInputStream;

public class ModeCheckCondition extends ScriptStep {

    private byte mode;
    private byte slot;
    private boolean flag;

    @Override
    public void read(DataInputStream in) throws Exception {
        // The stream stores slot before mode, the reverse of their argument order in evaluate, so
        // these two reads must stay in this order.
        this.slot = in.readByte();
        this.mode = in.readByte();
        this.flag = in.readBoolean();
    }

    @Override
    public boolean evaluate(BattleActor actor) {
        return FlagChecker.checkFlag(mode, slot, flag);
    }

    @Override
    public void prepare(BattleActor owner) {
        super.prepare(owner);
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
