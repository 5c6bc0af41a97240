package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

/**
 * Action node that sets or clears a single bit in the target actor's flags,
 * supporting a 64-bit flag space split across two 32-bit halves. When {@code setFlag}
 * is true the specified bit is set; otherwise it is cleared. Bit indices 0-31 manipulate
 * the low flag word; indices 32-63 map to the high word.
 */
public class FlagEffect extends TargetedNode implements Loadable {

    private boolean setFlag;
    /**
     * Read as a signed byte, so 0 to 63 are the useful indices; a negative value takes the
     * low-word branch and a shift by a negative count.
     */
    private byte bitIndex;

    /**
     * Reads this action's parameters from {@code stream} and populates
     * {@link TargetedNode#targetId}, {@link #bitIndex}, and {@link #setFlag}.
     *
     * @param stream the data stream positioned at the start of this action block
     * @throws Exception if parsing fails
     */
    @Override
    public void read(DataInputStream stream) throws Exception {
        // Field order in the stream is fixed: a short ID, a byte index, then a boolean.
        this.targetId = stream.readShort();
        this.bitIndex = stream.readByte();
        this.setFlag = stream.readBoolean();
    }

    /**
     * Sets or clears the specified bit in the target actor's flag field. Operates on
     * the low word for bits 0-31 and the high word for bits 32-63.
     *
     * @param wrapper the evaluating actor (unused)
     * @param target  the resolved target actor
     */
    @Override
    protected void applyTo(BattleActor wrapper, BattleActor target) {
        // Set or clear the bit; indices from 32 on address the high flag word
        if (this.setFlag) {
            if (this.bitIndex < 32) {
                // Java masks int shift counts to five bits, so this branch relies on the index
                // being below 32.
                target.setFlag(1 << this.bitIndex);
            } else {
                // Subtracting 32 maps index 32 to bit 0 of the high word, and index 63 to bit 31,
                // the sign bit.
                target.setFlagHigh(1 << (this.bitIndex - 32));
            }
        } else {
            if (this.bitIndex < 32) {
                target.clearFlag(1 << this.bitIndex);
            } else {
                target.clearFlagHigh(1 << (this.bitIndex - 32));
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
