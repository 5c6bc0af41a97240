package com.elmeRen.control;

import com.elmeRen.signal.Listener;

/**
 * Adapter to handle signal events
 */
public abstract class SignalHandler implements Listener {

	/**
	 * Expects the second argument to be a SignalEvent; a shorter array or other type throws.
	 */
	@Override
	public void onEvent(Object... args) {
		
		// All this does is push the arguments into the method
		handle(args[0], (SignalEvent) args[1]);
	}
	
	/**
	 * Handle this signal event
	 */
	public abstract void handle(Object signal, SignalEvent e);
}
