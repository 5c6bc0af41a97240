package com.elmeRen.control;

import com.elmeRen.signal.Listener;

/**
 * Adapter to handle list events
 */
public abstract class GraphicsHandler implements Listener {

	
	/**
	 * Expects at least two arguments, the second a ListEvent; otherwise the cast or index fails.
	 */
	@Override
	public void onEvent(Object... args) {
		
		// All this does is push the arguments into the method
		handle(args[0], (ListEvent) args[1]);
	}
	
	/**
	 * Handle this signal event
	 */
	public abstract void handle(Object signal, ListEvent e);
}
