package com.elmeRen.control;

import com.elmeRen.signal.Listener;

public abstract class ContextHandler implements Listener {
	
	/**
	 * Expects the second argument to be a RenderContext; anything else throws ClassCastException.
	 */
	@Override
	public void onEvent(Object... args) {
		
		// All this does is push the arguments into the method
		handle(args[0], (RenderContext) args[1]);
	}
	
	/** 
	 * Handle this event
	 */
	public abstract void handle(Object signal, RenderContext context);
}
