/*
 * Turns a target actor to a direction chosen by the read code. It then either plays the actor's
 * frames with the read delay or hides the actor, depending on the relative flag.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class DirectionSet extends TargetedNode implements Loadable
{
    private byte direction;
    private short delay;
    private boolean relative;

    @Override
    public void read(final DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.direction = dis.readByte();
        this.relative = dis.readBoolean();
        this.delay = dis.readShort();
    }

    @Override
    protected void applyTo(final BattleActor battleActor, final BattleActor battleActor2) {
        // The offset is reset from baseInfo[15] on every call, before any direction change and
        // whichever case follows.
        battleActor2.setOffset(battleActor2.baseInfo[15]);
        // Codes 0 to 3 are used as they are. Code 4 picks a random value from 0 to 3, because
        // Math.random() is below 1 and the cast truncates the product. Codes 6 and 8 map the
        // facing or the context id through ScriptUtils.mapCode. Code 7 uses the context id
        // directly. Code 5 and all others leave the direction unchanged.
        switch (this.direction) {
        	default: {
        		break;
        	}
            case 0:
            case 1:
            case 2:
            case 3: {
                battleActor2.setDirection(this.direction);
                break;
            }
        
            case 4: {
                battleActor2.setDirection((byte)(Math.random() * 4.0D));
                break;
            }
        
            case 6: {
            	battleActor2.setDirection(ScriptUtils.mapCode((byte) battleActor2.getFacing()));
            	break;
            }
     
            case 7: {
                battleActor2.setDirection((byte) battleActor2.getContextId());
                break;
            }
                      
            case 8: {
            	battleActor2.setDirection(ScriptUtils.mapCode((byte) battleActor2.getContextId()));
            	break;
            }
            
        }
        // When relative is true, playFrames(true, delay) runs; otherwise setHidden(true) runs and
        // delay goes unused.
        if (this.relative) {
            battleActor2.playFrames(true, this.delay);
        }
        else {
        	battleActor2.setHidden(true);
        }
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
