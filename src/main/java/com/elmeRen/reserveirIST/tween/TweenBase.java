/*
 * Listener adapter that unpacks the emitted arguments (handler, start, end, type) in the order
 * TweenAction.schedule sends them and passes them to interpolate; other types or orders fail the
 * casts.
 */
package com.elmeRen.reserveirIST.tween;

import com.elmeRen.signal.Listener;

public abstract class TweenBase implements Listener {

    @Override
    public void onEvent(Object... args) {
        interpolate((Handler2) args[0], (float) args[1], (float) args[2], (int) args[3]);
    }

    public abstract void interpolate(Handler2 handler, float startIndex, float endIndex, int type);

}
