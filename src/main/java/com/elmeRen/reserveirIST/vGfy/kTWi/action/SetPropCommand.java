/*
 * Script action that updates one entry of an actor's props array. It combines the current value
 * with an operand through ScriptUtils.applyRandomOp under an opcode read from the stream.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;

public class SetPropCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        id3 = in.readShort();
        propIndex = in.readByte();
        op3 = in.readByte();
        value2 = in.readInt();
        targetID = in.readInt();
    }

    @Override
    public byte perform(ScriptState state) {
        WorldMap attacker = ((BattleActor) state).getWorldMap();
        BattleActor target = findActor(attacker, id3);
        // The current value comes straight from props[propIndex] and the result is written through
        // setProperty. targetID fills the last applyRandomOp argument, the slot SetItemAttrCommand
        // fills with randomMax2.
        target.setProperty(propIndex,
                ScriptUtils.applyRandomOp(op3, target.props[propIndex],
                        value2, targetID));
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short id3;
    private byte propIndex;
    private byte op3;
    private int value2;
    private int targetID;
}
