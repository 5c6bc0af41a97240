/*
 * Actor-node action that switches the actor manager's downsample target on or off. When switching
 * it on, it also applies x and y scale factors, which are present in the stream only in that case.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.ActorNode;
import com.elmeRen.reserveirIST.script.ScriptState;

import java.io.DataInputStream;

public class ScaleCommand extends ActorNode {
    @Override
    public byte perform(ScriptState state) {
        // Without a downsample target nothing happens; switching it off leaves the earlier scale
        // values on the target untouched.
        if (actorManager.downsampleTarget != null) {
            actorManager.downsampleTarget.setActive(active);
            if (active) {
                actorManager.downsampleTarget.setScaleX(scaleX);
                actorManager.downsampleTarget.setScaleY(scaleY);
            }
        }
        return 0;
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        active = in.readBoolean();
        if (active) {
            scaleX = in.readFloat();
            scaleY = in.readFloat();
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private float scaleX;
    private float scaleY;
}
