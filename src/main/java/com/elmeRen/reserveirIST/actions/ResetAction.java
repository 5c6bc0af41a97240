/*
 * run clears the actor's attachments, unlocks scrolling and refreshes it, unless the actor is
 * already disposed. register hooks a form's closing event so that closing the form switches the
 * engine to scene 1.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.controls.Form;
import com.elmeRen.control.EventHandlerBase;
import com.elmeRen.control.MouseEvent;

public class ResetAction extends BaseAction {
    @Override
    public void run() {
        if (actor.isDisposed()) {
            return;
        }

        // A released map is left untouched.
        actor.detachAll();
        actor.setScrollLocked(false);
        actor.refreshAll();
    }

    public void register(Form form) {
        form.addClosingListener(new EventHandlerBase() {
            @Override
            public void handle(Object source, MouseEvent event) {
                // The engine is fetched anew on each closing event rather than held by the
                // listener.
                PlatformApi.resetEngineState().switchScene(1);
            }
        });
    }
}
