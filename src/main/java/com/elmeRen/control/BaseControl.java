package com.elmeRen.control;

import com.elmeRen.signal.EventDispatcher;

/**
 * ==============================================
 * 	Base Control
 * 
 * 		A control substitute that uses
 * 	a very basic event dispatcher for specific
 * 	interaction events
 * ==============================================
 */
public class BaseControl extends EventDispatcher {

	// Key under which handlers are registered
	private static final Object lockKey = new Object();


	/**
	 * Only subclasses are created
	 */
	protected BaseControl() {
	}
	
	/**
	 * Register this handler 
	 * 
	 * @param handler - the handler
	 */
	protected void register(EventCallback handler) {
		
		// Register this handler
		this.getRegistry().subscribe(lockKey, handler);
	}
	
	/**
	 * Emit the key with this control as sender
	 * 
	 * @param key - the key
	 * @param state - state
	 * 
	 * @return the dispatcher's result
	 */
	protected boolean matchesKey(Object key, Object state) {
		
		// Emit the key just as you would a regular listener
		return this.emit(key, this, state);
	}
	
	
	/**
	 * OVERRIDE: Mark for release
	 * for dispatcher
	 */
	@Override
	public void release() {
		
		// Only if the registry has an instance
		if (this.getRegistry() != null) {
			
			// Notify the handlers registered under the key
			this.matchesKey(lockKey, BaseEvent.EMPTY);
		}
		
		// Do parent method
		super.release();
	}
}
