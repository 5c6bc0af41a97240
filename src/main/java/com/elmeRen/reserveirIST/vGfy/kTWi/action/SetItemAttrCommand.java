/*
 * Script action that rewrites one indexed value of an actor found by id. It computes the new value
 * from the current one with ScriptUtils.applyRandomOp.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;

public class SetItemAttrCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        itemId2 = in.readShort();
        valueIndex = in.readByte();
        op2 = in.readByte();
        value2 = in.readInt();
        randomMax2 = in.readInt();
    }

    @Override
    public byte perform(ScriptState state) {
        BattleActor target = findActor(((BattleActor) state).getWorldMap(), itemId2);

        // The current value is read first and passed with opcode op2, operand value2 and
        // randomMax2. Whatever applyRandomOp returns is stored back at the same index.
        target.setValue(valueIndex,
                ScriptUtils.applyRandomOp(op2, target.getValue(valueIndex), value2,
                        randomMax2));
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short itemId2;
    private int randomMax2;
    private int value2;
    private byte valueIndex;
    private byte op2;
}
