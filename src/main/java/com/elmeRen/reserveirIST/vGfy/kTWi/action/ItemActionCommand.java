/*
 * Script action that changes how one actor relates to another. It reads an actor id and an opcode,
 * and perform resolves that actor on the running actor's world map. It then sets the actor's
 * target, sets its look target, or resets it.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public class ItemActionCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        id2 = in.readShort();
        op3 = in.readByte();
        // Opcode 2 carries no second actor id, so its record is two bytes shorter and key is not
        // read.
        if (op3 != 2)
            key = in.readShort();
    }

    @Override
    public byte perform(ScriptState state) {
        WorldMap world = ((BattleActor) state).getWorldMap();
        BattleActor target = findActor(world, id2);

        // Opcodes other than 0, 1 and 2 leave the actor unchanged but still return 0.
        switch (op3) {
            case 0:
                target.setTarget(findActor(world, key));
                break;
            case 1:
                target.setLookTarget(findActor(world, key));
                break;
            case 2:
                target.reset();
                break;
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short id2;
    private byte op3;
    private short key;
}
