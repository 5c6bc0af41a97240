/*
 * Sets one flag of the object given to applyTo to true. The flag index is the only field after the
 * target id, and this action never clears a flag.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

public class SetFlagAction extends TargetedNode implements Loadable {
    private byte flagIndex;

    @Override
    public void read(DataInputStream dis) throws Exception {
        targetId = dis.readShort();
        flagIndex = dis.readByte();
    }

    @Override
    protected void applyTo(BattleActor actor, BattleActor object) {
        object.setFlag(flagIndex, true);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
