/*
 * Sets or clears one bit of a target actor's skill flag word, using the bit number and the set or
 * clear choice read after the target id.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class BitMaskEffect extends TargetedNode implements Loadable
{
    private byte bit;
    private boolean set;

    @Override
    public void read(final DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.bit = dis.readByte();
        this.set = dis.readBoolean();
    }

    @Override
    protected void applyTo(final BattleActor source, final BattleActor target) {
        if (this.set) {
        	// 1 << bit builds the mask, so bit 3 gives 8; Java keeps only the low five bits of an
        	// int shift count, so bit 35 also gives 8.
        	target.setSkillFlag(ScriptUtils.setFlag(target.getSkillFlag(), 1 << this.bit));
        }
        else {
        	target.setSkillFlag(ScriptUtils.clearFlag(target.getSkillFlag(), 1 << this.bit));
        }
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
