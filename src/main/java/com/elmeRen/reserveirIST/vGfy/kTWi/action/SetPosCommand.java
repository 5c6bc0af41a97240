/*
 * Script action that moves an actor, found by id on the running actor's world map, to an x, y, z
 * position read as three shorts.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public class SetPosCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        id = in.readShort();
        x2 = in.readShort();
        y2 = in.readShort();
        z2 = in.readShort();
    }

    @Override
    public byte perform(ScriptState state) {
        WorldMap actor = ((BattleActor) state).getWorldMap();
        // The actor is resolved on each perform, not during read.
        BattleActor target = findActor(actor, id);

        target.setPos(x2, y2, z2);

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short id;
    private short x2;
    private short y2;
    private short z2;
}
