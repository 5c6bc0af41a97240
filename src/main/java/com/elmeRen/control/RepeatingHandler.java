package com.elmeRen.control;

import com.elmeRen.signal.Listener;

/**
 * Adapter that passes on only every (target + 1)-th event.
 */
public abstract class RepeatingHandler implements Listener {

	// Counter
	private Counter counter = null;
	
	/**
	 * A target of 0 passes every event; a negative target never completes, so handle is never
	 * called.
	 */
	public RepeatingHandler(int target) {
		
		// Set variables
		this.counter = new Counter();
		this.counter.setTarget(target);
	}
	
	
	/**
	 * The count resets before handle runs, so handle always sees a count of 0.
	 */
	@Override
	public void onEvent(Object... args) {
		
		// Determine the type of call to make
		if (this.counter.isComplete()) {
			
			// Reset the counter and pass to event method
			this.counter.setCount(0);
			// With target 2, events one and two only increment, and event three calls handle.
			handle(args[0], counter);
		}
		else {
			
			// Increment the counter
			this.counter.increment();
		}
	}


	/**
	 * Handle this count session.
	 */
	public abstract void handle(Object signal, Counter counter);
}
