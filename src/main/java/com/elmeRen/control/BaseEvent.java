package com.elmeRen.control;

/**
 * Event data for events
 */
public class BaseEvent {
	
	// The empty state
	public static final BaseEvent EMPTY = new BaseEvent();
}
