package com.elmeRen.reserveirIST.actions;

import com.elmeRen.reserveirIST.animation.effects.PostProcessScreen;
import com.elmeRen.reserveirIST.engine.PlatformApi;

/**
 * Refreshes the actor every tick. When it finishes, it clears the refresh flags and disables any
 * flash or overlay target on the post-process screen.
 */
public class MessageHandler extends Action {
    private PostProcessScreen panel = PlatformApi.resetEngineState().getPostProcess();

    @Override
    public void setup() {
    }

    @Override
    public void run() {
        actor.refresh();
    }

    @Override
    public void finish() {
        actor.clearRefreshFlags();

        if (panel.flashTarget != null) {
            panel.flashTarget.setEnabled(false);
        }
        if (panel.overlayTarget != null) {
            panel.overlayTarget.setEnabled(false);
        }
    }

    @Override
    public void release() {
        panel = null;
    }
}
