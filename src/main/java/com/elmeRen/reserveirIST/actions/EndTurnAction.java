/*
 * Once runBatch returns false, the engine switches to scene 1.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.reserveirIST.engine.PlatformApi;

public class EndTurnAction extends BatchAction {

    @Override
    public void run() {
        if (!runBatch()) {
            PlatformApi.resetEngineState().switchScene(1);
        }
    }
}
