/*
 * Adapts Listener.onEvent to invokeTyped: the first argument passes through unchanged, the second
 * must be a DirectionState, and at least two are required.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.signal.Listener;

public abstract class ObjectHandler implements Listener {
    @Override
    public void onEvent(final Object... array) {
        this.invokeTyped(array[0], (DirectionState)array[1]);
    }
    
    public abstract void invokeTyped(final Object p0, final DirectionState p1);
}
