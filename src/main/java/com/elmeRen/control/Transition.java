/*
 * Holds a one-dimensional transition of some kind from a start value to an end value over a
 * duration, plus a frame counter and callback reset on release.
 */
package com.elmeRen.control;

import com.elmeRen.U7pN.base.Lifecycle;

public class Transition implements Lifecycle {
	
	/** The type of transition */
	public byte kind;
	public int duration;
	public float from;
	public int to;
	public float step;
	public EventCallback handler;
	public boolean looping;
	public int frame = 0;
	

	/**
	 * Create a new transition
	 */
	public Transition(byte kind, int from, int to, int duration, boolean looping, EventCallback cb) {
		
		// Set values
		this.kind = kind;
		this.duration = duration;
		this.from = from;
		this.to = to;
		this.handler = cb;
		this.looping = looping;
		// E.g. from 2 to 10 over 4 gives step 2.0.
		this.step = (to - from) / (float) duration;
	}


	@Override
	public void release() {
		
		this.frame = 0;
		this.handler = null;
	}
}
