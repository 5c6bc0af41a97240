/*
 * Script action that, depending on a type byte, saves one of two engine records through the scene
 * list's saveSlot, or returns 1 without saving.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.SaveStateManager;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.engine.PlatformApi;

import java.io.DataInputStream;

public class ShowRecordCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        type2 = in.readByte();
    }

    @Override
    public byte perform(ScriptState state) {
        GameEngine engine = PlatformApi.resetEngineState();
        SaveStateManager world = engine.getSceneAddin().getSceneList();
        switch (type2) {
            case 0:
                // Type 0 saves the game archive record with suffix .b2, and type 2 saves the super
                // system variates record with .b3; both pass -1 as the second argument.
                world.saveSlot(engine.getGameArchiveRecordID(), -1, ".b2");
                break;
            case 1:
                // Type 1 returns early with 1; any type outside 0 to 2 does nothing and returns 0.
                return 1;
            case 2:
                world.saveSlot(engine.getSuperSystemVariatesRecordID(), -1, ".b3");
                break;
        }
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private byte type2;
}
