/*
 * Moves the object's own script state pointer to the value in slot 1 of its baseInfo. Only the
 * target id is read, so the jump target comes from the object, not from the script.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

public class SetStateAction extends TargetedNode implements Loadable {
    @Override
    public void read(DataInputStream dis) throws Exception {
        targetId = dis.readShort();
    }

    @Override
    protected void applyTo(BattleActor actor, BattleActor object) {
        object.getScriptState().setPointer((int) object.baseInfo[1]);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
