/*
 * Default frame step: setup takes the script engine from the actor's game. Each run on a live map
 * refreshes the visible list, updates objects, rebuilds the draw list and steps the script. A true
 * step switches the engine to its return scene.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.ScriptEngine;

public class BaseAction extends Action {
    private com.elmeRen.reserveirIST.script.Action batch;
    protected ScriptEngine stepper;

    @Override
    public void setup() {
        // Needs setActor first, since it reads the actor.
        stepper = actor.getGame().getAiManager();
    }

    @Override
    public void run() {
        if (!actor.isDisposed()) {
            actor.rebuildVisibleList();

            actor.updateObjects(false);

            actor.rebuildDrawList();

            if (stepper.step()) {
                PlatformApi engine = PlatformApi.resetEngineState();
                engine.switchScene(engine.returnScene);
            }
        }
    }

    @Override
    public void finish() {

    }

    @Override
    public void release() {
        batch = null;
        stepper = null;
    }

}
