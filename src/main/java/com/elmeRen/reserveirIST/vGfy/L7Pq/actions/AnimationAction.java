/*
 * Copies a value from one of the object's custom data slots into either its animation id or its
 * frame index, as mode selects. read loads the target id, the slot index and the mode in that
 * order.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

public class AnimationAction extends TargetedNode implements Loadable {
    private short index;
    private byte mode;

    @Override
    public void read(DataInputStream dis) throws Exception {
        targetId = dis.readShort();
        index = dis.readShort();
        mode = dis.readByte();
    }

    @Override
    protected void applyTo(BattleActor actor, BattleActor object) {
        // 0 sets the animation id, 1 the frame index, both taken from the custom data slot
        switch (mode) {
            case 0:
                // The slot value is narrowed to short here, so values outside the short range
                // wrap. Any mode other than 0 or 1 changes nothing.
                object.setAnimationId((short) object.customData[index]);
                break;
            case 1:
                object.setFrameIndex(object.customData[index]);
                break;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
