/*
 * Reads a stat-change record and applies it to the target with self as the source, resolving power
 * and offset through self's custom data.
 */
package com.elmeRen.reserveirIST.engine.scene.effect;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ParamReader;

import java.io.DataInputStream;

public class StatChangeEffect extends Effect {
    private boolean flag;
    private int sourceIndex;
    private short effectId;
    private short targetOffset;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.effectId = in.readShort();
        this.flag = in.readBoolean();
        this.sourceIndex = in.readInt();
        this.targetOffset = in.readShort();
    }

    @Override
    public void apply(BattleActor self, ParamReader p, BattleActor target) {
        // Non-negative values index into the caster's custom data; negative values are negated literals.
        int power = this.sourceIndex > -1 ? self.customData[this.sourceIndex] : -this.sourceIndex;
        // Zero means index 0 and never a literal. A targetOffset of -32768 negates to 32768, which
        // the short cast wraps back to -32768.
        short offset = (short)(this.targetOffset > -1 ? self.customData[this.targetOffset] : -this.targetOffset);
        target.applyStatChange(this.effectId, self, power, this.flag, offset);
    }
}
