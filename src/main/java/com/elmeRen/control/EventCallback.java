package com.elmeRen.control;

import com.elmeRen.signal.Listener;

/**
 * Event based callback for a basic event
 */
public abstract class EventCallback implements Listener {
	
	/**
	 * Every argument list passed here needs a BaseEvent, or null, in second place.
	 */
	@Override
	public void onEvent(Object... args) {

		// Pass arguments to handler
		handle(args[0], (BaseEvent) args[1]);
	}
	
	/**
	 * Handle this event
	 */
	public abstract void handle(Object target, BaseEvent state);
}
