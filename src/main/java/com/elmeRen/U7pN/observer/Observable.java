package com.elmeRen.U7pN.observer;

import java.util.ArrayList;
import java.util.List;

public class Observable {
	List<Observer> observers = new ArrayList<Observer>();

	boolean changed = false;

	/**
	 * a standard addObserver implementation
	 * 
	 * @param observer
	 */
	public void addObserver(Observer observer) {
		if (observer == null) {
			throw new NullPointerException();
		}
		synchronized (this) {
			if (!observers.contains(observer)) {

				observers.add(observer);
			}
		}
	}

	/**
	 * notify all the observers of changes
	 * 
	 * @param arg
	 */
	public void notifyObservers(Object arg) {

		for (int i = 0; i < observers.size(); i++) {
			Observer observer = observers.get(i);
			if (observer != null) {
				observer.update(this, arg);
			}
		}
	}
}
