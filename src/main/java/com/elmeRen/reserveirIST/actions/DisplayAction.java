/*
 * Adds a pause switch to a reset action: while paused, run skips the inherited step entirely. The
 * default text layout is held for subclasses until release.
 */
package com.elmeRen.reserveirIST.actions;

import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.TextLayout;

public abstract class DisplayAction extends ResetAction {
    private boolean paused;
    protected TextLayout view;

    public DisplayAction() {
        view = GameFont.getDefault();
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void run() {
        if (!paused) {
            super.run();
        }
    }

    @Override
    public void release() {
        super.release();
        view = null;
    }

}
