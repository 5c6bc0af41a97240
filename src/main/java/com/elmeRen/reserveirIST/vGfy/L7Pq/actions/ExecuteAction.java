/*
 * Runs the script state of the object given to applyTo, passing that same object; the stream holds
 * only the target id.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

public class ExecuteAction extends TargetedNode implements Loadable {
    @Override
    public void read(DataInputStream dis) throws Exception {
        targetId = dis.readShort();
    }

    @Override
    protected void applyTo(BattleActor actor, BattleActor object) {
        object.getScriptState().execute(object);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
