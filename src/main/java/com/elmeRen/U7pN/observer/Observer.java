package com.elmeRen.U7pN.observer;

public interface Observer {

	/**
	 * using the observer design pattern to notify of changes
	 * @param observed
	 * @param arg
	 */
	public void update(Observable observed, Object arg);

}
