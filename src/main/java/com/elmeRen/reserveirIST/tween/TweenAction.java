/*
 * Event dispatcher that registers TweenBase listeners under one shared private key. When
 * scheduled, it hands each listener a consecutive slice of a float range. post must come before
 * schedule for a tween to receive slices.
 */
package com.elmeRen.reserveirIST.tween;

import com.elmeRen.signal.EventDispatcher;
import com.elmeRen.signal.SignalRegistry;

public class TweenAction extends EventDispatcher {

    private static final Object NO_TARGET = new Object();

    public void post(TweenBase tween) {
        this.getRegistry().subscribe(NO_TARGET, tween);
    }

    public void schedule(Handler2 handler, float i1, float i2, int type) {
        this.emit(NO_TARGET, handler, i1, i2, type);
    }

    /**
     * Splits the range between args[1] and args[2] evenly across the channel's listeners.
     */
    @Override
    public void dispatch(SignalRegistry.Channel chan, Object... args) {
        int listeners = chan.listenerCount();
        Handler2 handler = (Handler2) args[0];
        float curIndex = (float) args[1];
        float endIndex = (float) args[2];
        float scale = (endIndex - curIndex) / listeners;
        // When chan.listeners is null the bound becomes i, so the loop runs zero times; zero
        // listeners also skip the loop, so the infinite or NaN scale is never used. Example: 0 to
        // 10 with 4 listeners gives slices of 2.5, and setIndex receives 2, 5, 7 and 10.
        for (int i = 0; i < (chan.listeners != null ? listeners : i); i++) {
            float nextIndex = curIndex + scale;
            chan.listeners.get(i).onEvent(handler, curIndex, nextIndex, args[3]);
            handler.setIndex((int) nextIndex);
            curIndex = nextIndex;
        }
    }

}
