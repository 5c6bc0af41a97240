/*
 * Script action that calls the sprite addin's stopByMode with a mode byte. When the global flag is
 * set it passes no actor; otherwise it passes one actor found by id on the running actor's world
 * map.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scripting.Sprite;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.engine.PlatformApi;

import java.io.DataInputStream;

public class NpcTalkCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        id2 = in.readShort();
        type2 = in.readByte();
        global = in.readBoolean();
    }

    @Override
    public byte perform(ScriptState state) {
        // In the global case the id is read but never resolved, and null goes in place of an
        // actor.
        if (this.global) {
            this.sprite.stopByMode(null, type2);
        } else {
            BattleActor target = findActor(((BattleActor) state).getWorldMap(), id2);

            this.sprite.stopByMode(target, type2);
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short id2;
    private byte type2;
    private boolean global;
    /**
     * Fetched from engine addin 9 once, when the action object is built, so perform depends on
     * that addin being present at construction time.
     */
    private Sprite sprite = (Sprite) PlatformApi.resetEngineState().getAddin(9);
}
