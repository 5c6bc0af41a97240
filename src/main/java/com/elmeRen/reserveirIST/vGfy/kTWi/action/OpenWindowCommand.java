/*
 * Script action that opens the message item module of scene 4 and switches to that scene,
 * returning 1. It initialises the module with the running actor's world map, a type byte and an
 * x/y pair.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.ScreenTransition;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.actions.MessageItem;

import java.io.DataInputStream;

public class OpenWindowCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        type2 = in.readByte();
        x2 = in.readShort();
        y2 = in.readShort();
    }

    @Override
    public byte perform(ScriptState state) {
        // The world map is cast to ScreenTransition, so the cast throws unless the current map is
        // of that type.
        ScreenTransition animation = (ScreenTransition) ((BattleActor) state).getWorldMap();

        ((MessageItem) PlatformApi.resetEngineState().getSceneModule(4)).init(animation,
                type2, x2, y2);
        PlatformApi.resetEngineState().switchScene(4);

        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short x2;
    private short y2;
    private byte type2;
}
