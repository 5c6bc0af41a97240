/*
 * Keeps the actor refreshed on each run. On finish it clears the actor's refresh flags and
 * switches off the camera add-in's flash and overlay targets where they are set.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.reserveirIST.animation.effects.PostProcessScreen;
import com.elmeRen.reserveirIST.engine.PlatformApi;

public class MessageHandler extends Action {
    /**
     * Fetched once when the handler is built; release sets it to null, so finish must not run
     * after release.
     */
    private PostProcessScreen panel = PlatformApi.resetEngineState().getCameraAddin();

    @Override
    public void setup() {
    }

    @Override
    public void run() {
        actor.refreshAll();
    }

    @Override
    public void finish() {
        actor.clearRefreshFlags();

        if (panel.flashTarget != null) {
            panel.flashTarget.setActive(false);
        }
        if (panel.overlayTarget != null) {
            panel.overlayTarget.setActive(false);
        }
    }

    @Override
    public void release() {
        panel = null;
    }
}
