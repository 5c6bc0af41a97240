/*
 * Reads a target id, a slot index, an operation type and two int parameters. On perform it takes
 * the actor's current value at (0, index) and passes it through ScriptUtils.applyRandomOp with the
 * type and parameters. The result is stored as base info at that index.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;

public class SetBaseAction extends Action {

    public SetBaseAction() {
    }

    /**
     * Reads short, byte, byte, int, int, which is twelve bytes.
     */
    @Override
    public void read(DataInputStream inputstream) throws Exception {
        objectId = inputstream.readShort();
        index = inputstream.readByte();
        baseType = inputstream.readByte();
        baseModifier = inputstream.readInt();
        baseAmount = inputstream.readInt();
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        WorldMap worldMap = ((BattleActor) scriptstate).getWorldMap();
        BattleActor actor = findActor(worldMap, objectId);
        int i = actor.getValue(0, index);
        // The cast to short keeps only the low 16 bits of the result. For example, 70000 becomes
        // 4464.
        actor.setBaseInfo(index, (short) ScriptUtils.applyRandomOp(baseType, i, baseModifier, baseAmount));
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short objectId;
    private byte index;
    private byte baseType;
    private int baseModifier;
    private int baseAmount;
}
