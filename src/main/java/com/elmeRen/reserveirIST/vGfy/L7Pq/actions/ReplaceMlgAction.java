/*
 * Reads two custom data slots of the object given to applyTo and passes their values, narrowed to
 * short, to replaceMLG. The stream holds the target id and then the two slot indices.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

public class ReplaceMlgAction extends TargetedNode implements Loadable {
    private short indexA;
    private short indexB;

    @Override
    public void read(DataInputStream dis) throws Exception {
        targetId = dis.readShort();
        indexA = dis.readShort();
        indexB = dis.readShort();
    }

    @Override
    protected void applyTo(BattleActor actor, BattleActor object) {
        // Both values are cast to short, so values outside the short range wrap before the call.
        object.replaceMLG((short) object.customData[indexA], (short) object.customData[indexB]);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
