/*
 * Holds one buff-add action loaded from a binary script; when applied, it adds that buff to the
 * second actor passed to applyTo.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

import java.io.DataInputStream;

public class BuffAddEffect extends TargetedNode implements Loadable {
    private int buffId;
    private int buffLevel;
    private int buffDuration;

    /**
     * The first actor is ignored; only the second actor receives the buff.
     */
    @Override
    protected void applyTo(BattleActor battleActor, BattleActor battleActor2) {
        battleActor2.addBuff(buffId, buffLevel, buffDuration);
    }

    @Override
    public void read(DataInputStream dataInputStream) throws Exception {
        // Record layout, in this fixed order: a short target id, then the buff id, level and
        // duration as ints.
        targetId = dataInputStream.readShort();
        buffId = dataInputStream.readInt();
        buffLevel = dataInputStream.readInt();
        buffDuration = dataInputStream.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
