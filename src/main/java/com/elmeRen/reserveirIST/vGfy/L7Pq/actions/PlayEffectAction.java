/*
 * Plays an effect on the object given to applyTo, using three short values read after the target
 * id.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

public class PlayEffectAction extends TargetedNode implements Loadable {
    /**
     * The three values are forwarded unchanged, so their order in the stream must match the
     * parameter order of playEffect.
     */
    private short firstValue;
    private short secondValue;
    private short thirdValue;

    @Override
    public void read(DataInputStream dis) throws Exception {
        targetId = dis.readShort();
        firstValue = dis.readShort();
        secondValue = dis.readShort();
        thirdValue = dis.readShort();
    }

    @Override
    protected void applyTo(BattleActor actor, BattleActor object) {
        object.playEffect(firstValue, secondValue, thirdValue);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
