package com.elmeRen.control;

import com.elmeRen.signal.Listener;

/**
 * Adapter to handle list selection {@link Listener} events.
 */
public abstract class ListSelectionHandler implements Listener {
	
	
	/**
	 * Expects the second argument to be a ListSelection.
	 */
	@Override
	public void onEvent(Object... args) {
		
		// Pass the value on to the method
		handle(args[0], (ListSelection) args[1]);
	}
	
	
	/**
	 * Handle this list selection
	 * 
	 * @param signal - the signal which caused this
	 * @param selection - the selected item
	 */
	public abstract void handle(Object signal, ListSelection selection);
}
