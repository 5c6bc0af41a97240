package com.elmeRen.control;

import com.elmeRen.signal.Listener;

/**
 * Expects the second argument to be a ControlEvent.
 */
public abstract class ControlHandler implements Listener {

	/**
	 * When an event occurs
	 */
	@Override
	public void onEvent(Object... args) {

		// Dispatch to the abstract method
		handle(args[0], (ControlEvent) args[1]);
	}

	/**
	 * Method called when an event occurs
	 * 
	 * @param dispatcher - the emitting dispatcher
	 * @param e - the event args
	 */
	public abstract void handle(Object dispatcher, ControlEvent e);
}
