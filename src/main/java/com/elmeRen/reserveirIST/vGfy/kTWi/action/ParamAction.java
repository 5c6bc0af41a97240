/*
 * Configures the FadeAction held as scene module 5 with a rectangle placed relative to an actor,
 * then switches to scene 5 and returns 1. The actor is found by objectId in the battle actor's
 * world map. Its left and top margins are added to the offsets that were read.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.actions.FadeAction;

import java.io.DataInputStream;

public class ParamAction extends Action {

    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        // Reads short, short, short, byte, short, short, short, which is thirteen bytes.
        objectId = datainputstream.readShort();
        offsetX = datainputstream.readShort();
        offsetY = datainputstream.readShort();
        mode = datainputstream.readByte();
        width = datainputstream.readShort();
        height = datainputstream.readShort();
        spacing = datainputstream.readShort();
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        BattleActor actor = findActor(((BattleActor) scriptstate).getWorldMap(), objectId);
        FadeAction fadestate = (FadeAction) PlatformApi.resetEngineState().getSceneModule(5);
        int i = actor.getMarginLeft();
        // Example: with getMarginLeft() 40, getMarginTop() 16, offsetX 10 and offsetY -4,
        // configure receives x 50 and y 12, then width, height, spacing and mode. Mode is passed
        // last even though it is read fourth.
        fadestate.configure(offsetX + i, actor.getMarginTop() + offsetY, width, height, spacing, mode);
        PlatformApi.resetEngineState().switchScene(5);
        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short objectId;
    private short offsetX;
    private short offsetY;
    private byte mode;
    private short width;
    private short height;
    private short spacing;
}
