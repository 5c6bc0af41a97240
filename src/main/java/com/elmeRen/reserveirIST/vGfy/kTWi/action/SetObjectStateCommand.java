/*
 * Script action that passes an actor id with a position, direction, speed and flag to the world
 * map's update method. It never looks the actor up itself.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public class SetObjectStateCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        id2 = in.readShort();
        dir2 = in.readByte();
        x2 = in.readShort();
        y2 = in.readShort();
        speed2 = in.readByte();
        flag2 = in.readBoolean();
    }

    @Override
    public byte perform(ScriptState state) {
        WorldMap actor = ((BattleActor) state).getWorldMap();

        // The raw id from the stream is first mapped through replacedActorId, and only the result
        // reaches the map.
        int id = replacedActorId(id2);

        // Arguments follow update's order, x and y before direction, which differs from the read
        // order where direction comes first.
        actor.update(id, x2, y2, dir2,
                speed2, flag2);

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short id2;
    private boolean flag2;
    private byte dir2;
    private byte speed2;
    private short x2;
    private short y2;
}
