/*
 * Script action that calls replaceMLG on an actor found by id, taking both arguments from that
 * actor's own customData.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public class ReplaceMaterialCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        id2 = in.readShort();
        id3 = in.readShort();
        id4 = in.readShort();
    }

    @Override
    public byte perform(ScriptState state) {
        WorldMap world = ((BattleActor) state).getWorldMap();
        BattleActor target = findActor(world, id2);

        // Slots are read at perform time and narrowed to short; for example, id3 = 2 with
        // customData[2] = 7 passes 7 as the first argument.
        target.replaceMLG((short) target.customData[id3],
                (short) target.customData[id4]);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Empty override, so the base class release does not run for this action.
     */
    @Override
    public void release() {
    }

    private short id2;
    private short id3;
    private short id4;
}
