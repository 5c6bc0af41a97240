package com.elmeRen.signal;

/**
 * Interface for event consumers registered with a {@link SignalRegistry}
 * and notified by an {@link EventDispatcher}.
 */
public interface Listener {
    /**
     * @param objs the listener takes in a number of inputs that are specific
     * to the situation it handles. In some cases, there may not be any.
     */
	public void onEvent(Object... objs);
}
