/*
 * Adds a frame delay to the object given to applyTo. After the target id, the stream holds the
 * frame index and then the delay, each a short.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

public class FrameDelayAction extends TargetedNode implements Loadable {
    private short frameIndex;
    private short delay;

    @Override
    public void read(DataInputStream dis) throws Exception {
        targetId = dis.readShort();
        frameIndex = dis.readShort();
        delay = dis.readShort();
    }

    @Override
    protected void applyTo(BattleActor actor, BattleActor object) {
        object.addFrameDelay(frameIndex, delay);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
