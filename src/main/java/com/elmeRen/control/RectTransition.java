/*
 * Holds a two-dimensional move from a start point to an end point over a number of steps, with the
 * per-step increment worked out once at construction.
 */
package com.elmeRen.control;

import com.elmeRen.U7pN.base.Lifecycle;

public class RectTransition implements Lifecycle{

	public float startX;
	public float startY;
	public int endX;
	public int endY;
	public float stepX;
	public float stepY;
	public int steps;
	public EventCallback handler;
	public boolean looping;
	public int from = 0;
	
	/**
	 * Create a new RectTransition
	 */
	public RectTransition(int fromX,int fromY,int endX,int endY,int steps,EventCallback cb,boolean loop) {

		this.steps = steps;
		this.startX = fromX;
		this.startY = fromY;
		this.endX = endX;
		this.endY = endY;
		this.handler = cb;
		// E.g. fromX 0, endX 10, steps 4 gives stepX 2.5; the float cast keeps the fraction.
		this.stepX = (endX - fromX)/(float)steps;
		this.stepY = (endY - fromY)/(float)steps;
		this.looping = loop;
	}


	@Override
	public void release() {
		
		this.from = 0;
		this.handler = null;
	}
}
