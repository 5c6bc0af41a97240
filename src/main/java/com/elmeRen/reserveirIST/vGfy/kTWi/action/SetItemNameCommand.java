/*
 * Script action that gives an actor found by id a name taken from a game-data actor description.
 * It passes the name along with a numeric value, two priority bytes and an x/y position read from
 * the stream.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.vGfy.binary.Descriptor;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public class SetItemNameCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        id2 = in.readShort();
        key2 = in.readShort();
        value3 = in.readInt();
        secondaryPriority = in.readByte();
        priority2 = in.readByte();
        x3 = in.readShort();
        y3 = in.readShort();
    }

    @Override
    public byte perform(ScriptState state) {
        BattleActor target = findActor(((BattleActor) state).getWorldMap(), id2);
        // key2 indexes the description table directly and the entry is cast to Descriptor. The
        // name is fetched on each perform, not during read.
        Descriptor desc = (Descriptor) gameData.getActorDescriptions()[key2];
        target.setName(desc.getName(), value3, secondaryPriority, priority2, x3, y3);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private int value3;
    private short x3;
    private short y3;
    private short id2;
    private short key2;
    private byte secondaryPriority;
    private byte priority2;
}
