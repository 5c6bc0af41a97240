package com.elmeRen.reservoirIST.canvas;

/**
 * Receives an id together with an array of float values.
 */
public interface ValueListener {
    /**
     * The values array is passed as received; whether the listener may keep it is not defined
     * here.
     */
    void onFloatsReady(int controllerId, float[] values);
}
