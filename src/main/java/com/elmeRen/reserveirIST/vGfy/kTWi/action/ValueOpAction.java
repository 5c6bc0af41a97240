/*
 * Reads a target id, a slot index, an operator and an int operand. On perform it rewrites
 * unifiedCustomData[index] of the target actor with ScriptUtils.applyOp's combination of the old
 * value and the operand, then returns 0. The stream format matches AttributeOpAction, but the
 * write goes to unifiedCustomData instead of customData.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;

public class ValueOpAction extends Action {

    public ValueOpAction() {
    }

    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        objectId = datainputstream.readShort();
        index = datainputstream.readShort();
        op = datainputstream.readByte();
        operand = datainputstream.readInt();
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        WorldMap worldMap = ((BattleActor) scriptstate).getWorldMap();
        BattleActor actor = findActor(worldMap, objectId);
        // index comes straight from the stream, so it must lie within unifiedCustomData, or the
        // access throws ArrayIndexOutOfBoundsException.
        actor.unifiedCustomData[index] = ScriptUtils.applyOp(op, actor.unifiedCustomData[index], operand);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short objectId;
    private short index;
    private byte op;
    private int operand;
}
