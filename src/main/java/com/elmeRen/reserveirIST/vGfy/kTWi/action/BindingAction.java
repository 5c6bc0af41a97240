/*
 * Reads a target object id, a mode byte and a second object id. On perform it adds the second
 * actor to the target's binding objects, removes it, or clears all of them, for modes 0, 1 and 2.
 * Unlike most actions here, it returns 1.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public class BindingAction extends Action {

    public BindingAction() {
    }

    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        objectId = datainputstream.readShort();
        mode = datainputstream.readByte();
        bindingId = datainputstream.readShort();
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        WorldMap worldMap = ((BattleActor) scriptstate).getWorldMap();
        BattleActor actor = findActor(worldMap, objectId);
        // A mode other than 0, 1 or 2 changes nothing but still returns 1.
        switch (mode) {
            case 0: // '\0'
                BattleActor addedActor = findActor(worldMap, bindingId);
                actor.addBindingObject(addedActor);
                break;

            case 1: // '\001'
                BattleActor removedActor = findActor(worldMap, bindingId);
                actor.removeBindingObject(removedActor);
                break;

            // Clearing needs no second actor, so bindingId is read from the stream but never
            // looked up in this mode.
            case 2: // '\002'
                actor.clearBindingObjects();
                break;
        }
        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private byte mode;
    private short objectId;
    private short bindingId;
}
