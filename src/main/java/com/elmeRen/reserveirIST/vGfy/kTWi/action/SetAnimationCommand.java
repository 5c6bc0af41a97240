/*
 * Script action that sets either the animation id or the frame index of an actor found by id. An
 * opcode chooses which, and the value comes from the actor's own customData slot.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public class SetAnimationCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        id2 = in.readShort();
        id3 = in.readShort();
        op4 = in.readByte();
    }

    @Override
    public byte perform(ScriptState state) {
        WorldMap world = ((BattleActor) state).getWorldMap();
        BattleActor target = findActor(world, id2);

        switch (op4) {
            case 0:
                // Opcode 0 narrows the slot value to short; for instance, customData[id3] = 5
                // selects animation 5.
                target.setAnimationId((short) target.customData[id3]);
                break;
            // Opcode 1 passes the slot value without narrowing; any other opcode changes nothing.
            case 1:
                target.setFrameIndex(target.customData[id3]);
                break;
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Empty override, so the base class release is skipped.
     */
    @Override
    public void release() {
    }

    private short id2;
    private short id3;
    private byte op4;
}
