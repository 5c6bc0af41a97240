package com.elmeRen.control;

import com.elmeRen.signal.Listener;

/**
 * Adapter to handle mouse events
 */
public abstract class MousePressHandler implements Listener {

	/**
	 * Expects the second argument to be a MouseState; otherwise the cast throws.
	 */
	@Override
	public void onEvent(Object... args) {
		
		// All this does is push the arguments into the method
		handle(args[0], (MouseState) args[1]);
	}
	
	/**
	 * Handle this signal event
	 */
	public abstract void handle(Object signal, MouseState state);
}
