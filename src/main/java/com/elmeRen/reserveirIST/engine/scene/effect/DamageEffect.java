/*
 * Reads a damage record and applies it to the target, taking the attacker, power and defense
 * amounts either from self's custom data or from literals.
 */
package com.elmeRen.reserveirIST.engine.scene.effect;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.ParamReader;

import java.io.DataInputStream;

public class DamageEffect extends Effect {
    private boolean useSkillFlag;
    private int attackerIndex;
    private int defenseIndex;
    private short damageId;
    private short powerIndex;
    private byte damageKind;

    @Override
    public void read(DataInputStream in) throws Exception {
        this.damageId = in.readShort();
        this.damageKind = in.readByte();
        this.attackerIndex = in.readInt();
        this.powerIndex = in.readShort();
        this.defenseIndex = in.readInt();
        this.useSkillFlag = in.readBoolean();
    }

    @Override
    public void apply(BattleActor self, ParamReader p, BattleActor target) {
        // Non-negative values index into the caster's custom data; negative values are negated literals.
        int a = this.attackerIndex > -1 ? self.customData[this.attackerIndex] : -this.attackerIndex;
        // Zero counts as an index, so a literal zero cannot be encoded. A powerIndex of -32768
        // negates to 32768, and the short cast wraps it back to -32768.
        short b = (short)(this.powerIndex > -1 ? self.customData[this.powerIndex] : -this.powerIndex);
        int c = this.defenseIndex > -1 ? self.customData[this.defenseIndex] : -this.defenseIndex;
        // Without the skill flag, the fixed value -32768 is passed in its place.
        target.applyDamage(this.damageId, self, a, b, this.damageKind, c, this.useSkillFlag ? self.getSkillFlag() : -32768);
    }
}
