/*
 * Runs a screen transition as an action. init hands over the transition and its parameters, setup
 * adds its tile objects, run advances it and calls the base run only while it reports not done,
 * and applyData draws it.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.reserveirIST.vGfy.scene.ScreenTransition;
import com.elmeRen.reservoirIST.canvas.Renderer;

public class MessageItem extends BaseAction {
    private ScreenTransition view;

    public void init(ScreenTransition transition, byte transRule, short materialId, short duration) {
        view = transition;
        view.setParams(transRule, materialId, duration);
    }

    @Override
    public void setup() {
        // init must come before setup, since both use view.
        super.setup();
        view.addTileObjects();
    }

    @Override
    public void run() {
        boolean done = view.updateVisibleObjects();
        if (!done) {
            super.run();
        }
    }

    @Override
    public void applyData(Renderer canvas) {
        view.draw(canvas);
    }
}
