/*
 * Rewrites one slot of the target actor's customData with the result of a ScriptUtils operation
 * applied to the slot's current value and two integers read from the stream.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class StatModifier extends TargetedNode implements Loadable
{
    private short statIndex;
    private byte operation;
    private int value1;
    private int value2;

    @Override
    public void read(final DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.statIndex = dis.readShort();
        this.operation = dis.readByte();
        this.value1 = dis.readInt();
        this.value2 = dis.readInt();
    }

    @Override
    protected void applyTo(final BattleActor source, final BattleActor target) {
        final int[] customData = target.customData;
        final short n = this.statIndex;
        // The operation code and both values are passed on unchanged, and the old value is read
        // before the write so the result replaces it in place; statIndex must lie within
        // customData.
        customData[n] = ScriptUtils.applyRandomOp(
        		this.operation, 
        		customData[n], 
        		this.value1, 
        		this.value2);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
