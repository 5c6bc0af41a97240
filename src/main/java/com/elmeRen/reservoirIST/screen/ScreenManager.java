package com.elmeRen.reservoirIST.screen;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reservoirIST.headIST.Application;

/**
 * Screen-side helper the Application creates at start-up and releases in disposeAll.
 */
public class ScreenManager implements Lifecycle {

    private Application app;

    public ScreenManager(Application app) {
        this.app = app;
    }

    /**
     * Drops the Application reference so nothing is held after disposeAll.
     */
    @Override
    public void release() {
        app = null;
    }
}
