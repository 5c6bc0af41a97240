/*
 * Script action that sets the world map's focus index to an actor id, after mapping the stream's
 * id through replacedActorId.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public class SetTextCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        id2 = in.readShort();
    }

    @Override
    public byte perform(ScriptState state) {
        WorldMap map = ((BattleActor) state).getWorldMap();

        int id = replacedActorId(id2);
        // Only the mapped id is passed; no actor is resolved or checked here.
        map.setFocusIndex(id);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short id2;
}
