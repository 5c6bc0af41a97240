/*
 * Holds one buff-removal action loaded from a binary script; when applied, it removes the matching
 * buff from the second actor passed to applyTo.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

import java.io.DataInputStream;

public class BuffRemoveEffect extends TargetedNode implements Loadable {
    private int buffId;
    private int buffLevel;
    private int buffFlags;

    /**
     * The first actor is ignored; the id, level and flags are all handed to removeBuff.
     */
    @Override
    protected void applyTo(BattleActor battleActor, BattleActor battleActor2) {
        battleActor2.removeBuff(buffId, buffLevel, buffFlags);
    }

    @Override
    public void read(DataInputStream dataInputStream) throws Exception {
        // Record layout, in this fixed order: a short target id, then the buff id, level and flags
        // as ints.
        targetId = dataInputStream.readShort();
        buffId = dataInputStream.readInt();
        buffLevel = dataInputStream.readInt();
        buffFlags = dataInputStream.readInt();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
