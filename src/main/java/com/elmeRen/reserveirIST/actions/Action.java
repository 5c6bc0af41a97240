/*
 * Base for per-frame actions bound to a WorldMap actor; setActor must come before setup, run or
 * applyData, which draws the actor through the renderer.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;

public abstract class Action implements Lifecycle {
    protected WorldMap actor;

    public void setActor(WorldMap actor) {
        this.actor = actor;
    }

    public void applyData(Renderer renderer) {
        actor.draw(renderer);
    }

    public abstract void run();

    public abstract void setup();

    public abstract void finish();
}
