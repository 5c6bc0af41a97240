/*
 * Runs the batch while pending, then the base step.
 */
package com.elmeRen.reserveirIST.actions;

public class TurnAction extends BatchAction {

    @Override
    public void run() {
        if (!runBatch()) {
            super.run();
        }
    }
}
