package com.elmeRen.control;

import com.elmeRen.U7pN.base.Lifecycle;

/**
 * A counter with a target value
 */
public class Counter implements Lifecycle {

	// Current and target count
	private int count = 0;
	/**
	 * With the default target of 0, a fresh counter is complete until incremented.
	 */
	private int target = 0;
	
	/**
	 * Set the target value
	 */
	public void setTarget(int target) {
		
		// Save for later!
		this.target = target;
	}


	/**
	 * Set the current count value
	 */
	public void setCount(int count) {
		
		// Set current count value!
		this.count = count;
	}
	
	/**
	 * Increment the current count value
	 */
	public void increment() {
		
		// Increment current count value!
		this.count++;
	}


	/**
	 * Uses the current count & target value
	 * to determine if complete
	 */
	public boolean isComplete() {
		
		// Determine complete!
		return (this.count == this.target);
	}

	
	/**
	 * Resetting the target to 0 makes the released counter report complete immediately.
	 */
	@Override
	public void release() {

		// Reset values
		this.count = 0;
		// The count can pass the target when increment is called without checking; it then never
		// completes.
		this.target = 0;
	}
}
