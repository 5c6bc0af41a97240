/*
 * Script action that sets or clears one numbered flag bit on an actor found by id, spread over a
 * low and a high 32-bit flag word.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public class SetFlagCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        id2 = in.readShort();
        op2 = in.readByte();
        flag3 = in.readBoolean();
    }

    @Override
    public byte perform(ScriptState state) {
        WorldMap world = ((BattleActor) state).getWorldMap();
        BattleActor target = findActor(world, id2);

        // When no actor is found, the whole update is skipped and 0 is still returned.
        if (target != null)
            if (flag3) {
                // Bit numbers below 32 go to the low word. Higher ones go to the high word after
                // subtracting 32, so op2 = 35 becomes mask 1 << 3 = 8; flag3 false clears that bit
                // instead of setting it.
                if (op2 < 32)
                    target.setFlag(1 << op2);
                else
                    target.setFlagHigh(1 << (op2 - 32));
            } else if (op2 < 32)
                target.clearFlag(1 << op2);
            else
                target.clearFlagHigh(1 << (op2 - 32));
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short id2;
    private byte op2;
    private boolean flag3;
}
