/*
 * Removes a buff from the target by id, level and duration, read as three ints in that order; self
 * and the parameter reader play no part.
 */
package com.elmeRen.reserveirIST.engine.scene.effect;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ParamReader;

import java.io.DataInputStream;

public class BuffRemoveEffect extends Effect {
    private int buffId;
    private int buffLevel;
    private int duration;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.buffId = in.readInt();
        this.buffLevel = in.readInt();
        this.duration = in.readInt();
    }

    @Override
    public void apply(BattleActor self, ParamReader p, BattleActor target) {
        target.removeBuff(this.buffId, this.buffLevel, this.duration);
    }
}
