/*
 * Script action that hands a short and an int from the stream to the world map's setLayerFlags,
 * without looking up any actor.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public class SetPropertyCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        type2 = in.readShort();
        targetID = in.readInt();
    }

    @Override
    public byte perform(ScriptState state) {
        // The map is reached by casting the script state to BattleActor, so the state must be one.
        WorldMap attacker = ((BattleActor) state).getWorldMap();

        attacker.setLayerFlags(type2, targetID);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short type2;
    private int targetID;
}
