/*
 * Reads a target id, an int value and a signed code byte, then acts on the target actor: a
 * non-negative code plays an animation, and a negative code changes the actor's wait count.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class ActionCode extends TargetedNode implements Loadable
{
    private int value;
    private byte code;
    
    @Override
    public void read(final DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.value = dis.readInt();
        this.code = dis.readByte();
    }

    @Override
    protected void applyTo(final BattleActor source, final BattleActor target) {
        // A code of -1 sets the wait count to -1 and -2 sets it to 0; any other negative code does
        // nothing.
        if (this.code >= 0) { 
            target.playAnimation(this.value, this.code, false);
        }
        else {
        	switch (this.code) {
            	case -1: {
            		 target.setWaitCount(-1);
                     break;
                }
            	case -2: {
            		target.setWaitCount(0);
                    break;
                }
        	}
        	

        }
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
