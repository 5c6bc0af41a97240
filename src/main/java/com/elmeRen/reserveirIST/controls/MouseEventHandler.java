/*
 * Adapts a generic listener call to a typed mouse callback, passing args[0] as the container and
 * casting args[1] to EdgeArgs.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.signal.Listener;

public abstract class MouseEventHandler implements Listener {

    // 参数依次为事件来源和事件参数
    @Override
    public void onEvent(Object... args) {
        EdgeArgs edge = (EdgeArgs) args[1];
        onMouseEvent(args[0], edge);
    }

    public abstract void onMouseEvent(Object container, EdgeArgs edge);
}
