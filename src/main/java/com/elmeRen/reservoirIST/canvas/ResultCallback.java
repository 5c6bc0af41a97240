package com.elmeRen.reservoirIST.canvas;

/**
 * Receives the outcome of an operation.
 */
public interface ResultCallback {

    /**
     * @param ok  whether the operation succeeded
     * @param msg message delivered with the result
     */
    void onResult(boolean ok, String msg);
}
