package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

/**
 * Action node that computes a proportional amount from the target actor's stats and
 * passes it to {@link BattleActor#setPropertyValue}. Mode 0 uses {@code props[1]},
 * {@code props[26]} and {@code props[37]}; mode 1 uses {@code props[3]},
 * {@code props[27]} and {@code props[38]}.
 */
public class ProportionalEffect extends TargetedNode implements Loadable {

    private byte mode;

    /**
     * Reads this action's parameters from {@code stream} and populates
     * {@link TargetedNode#targetId} and {@link #mode}.
     *
     * @param stream the data stream positioned at the start of this action block
     * @throws Exception if parsing fails
     */
    @Override
    public void read(DataInputStream stream) throws Exception {
        this.targetId = stream.readShort();
        this.mode = stream.readByte();
    }

    /**
     * Computes {@code props[1] * props[26] / 10000} (mode 0) or
     * {@code props[3] * props[27] / 10000} (mode 1), scales it by the bonus at
     * {@code props[37]} or {@code props[38]}, and applies it to value slot 0 or 2,
     * passing whether the result is positive.
     *
     * @param wrapper the evaluating actor (unused)
     * @param target  the resolved target actor
     */
    @Override
    protected void applyTo(BattleActor wrapper, BattleActor target) {
        // Any mode other than 0 or 1 does nothing.
        switch (this.mode) {
            case 0: {
                long l = (long) target.props[1] * target.props[26] / 10000;
                // Adding 10000 turns a bonus in hundredths of a percent into a multiplier; for
                // example 5000 scales 200 to 200 * 15000 / 10000 = 300.
                l = (l * (long) (target.props[37] + 10000)) / 10000;
                // The narrowing cast keeps only the low 32 bits of the long, and a zero result
                // passes false.
                target.setPropertyValue(0, (int) l, l > 0, target.baseInfo[27]);
                break;
            }
            case 1: {
                long l = (long) target.props[3] * target.props[27] / 10000;
                l = (l * (long) (target.props[38] + 10000)) / 10000;
                target.setPropertyValue(2, (int) l, l > 0, target.baseInfo[27]);
                break;
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
