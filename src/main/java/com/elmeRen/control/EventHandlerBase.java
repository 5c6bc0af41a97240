package com.elmeRen.control;

import com.elmeRen.signal.Listener;

/**
 * Adapter to handle mouse events
 */
public abstract class EventHandlerBase implements Listener {

	/**
	 * Expects at least two arguments, the second a MouseEvent; a shorter array or another type
	 * throws at runtime.
	 */
	@Override
	public void onEvent(Object... args) {
		
		// All this does is push the arguments into the method
		handle(args[0], (MouseEvent) args[1]);
	}
	
	/**
	 * Handle this signal event
	 */
	public abstract void handle(Object signal, MouseEvent e);
}
