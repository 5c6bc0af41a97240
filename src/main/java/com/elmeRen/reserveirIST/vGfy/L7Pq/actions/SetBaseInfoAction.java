/*
 * Rewrites one base info slot of the object given to applyTo. It reads the slot's current value,
 * combines it with offset and amount through ScriptUtils.applyRandomOp under param, and stores the
 * result back into the same slot.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

public class SetBaseInfoAction extends TargetedNode implements Loadable {
    private byte slot;
    private byte param;
    private short offset;
    private short amount;

    @Override
    public void read(DataInputStream dis) throws Exception {
        targetId = dis.readShort();
        slot = dis.readByte();
        param = dis.readByte();
        offset = dis.readShort();
        amount = dis.readShort();
    }

    @Override
    protected void applyTo(BattleActor actor, BattleActor object) {
        int currentBase = object.getValue(0, slot);
        // The result is narrowed to short, so 70000 would be stored as 4464.
        short value = (short) ScriptUtils.applyRandomOp(param, currentBase, offset, amount);
        object.setBaseInfo(slot, value);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
