package com.elmeRen.reserveirIST.controls;

import com.elmeRen.signal.Listener;

/**
 * Adapts the generic listener call to a typed handler: the sender comes first and its event
 * arguments second.
 */
public abstract class EventHandler implements Listener {
    @Override
    public void onEvent(Object... args) {
        // The caller must pass at least two arguments with a ScrollDirectionSettings second; otherwise the cast
        // or the index fails.
        ScrollDirectionSettings eventArgs = (ScrollDirectionSettings) args[1];
        handleEvent(args[0], eventArgs);
    }

    public abstract void handleEvent(Object obj, ScrollDirectionSettings eventArgs);
}
