/*
 * Calls reset on the object given to applyTo. The stream carries only the target id, so this
 * action has no parameters of its own.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

public class ResetAction extends TargetedNode implements Loadable {
    @Override
    public void read(DataInputStream dis) throws Exception {
        targetId = dis.readShort();
    }

    @Override
    protected void applyTo(BattleActor actor, BattleActor object) {
        object.reset();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
