/*
 * Holds the countdown timers keyed by id and a cache of script listeners keyed by resource key.
 * linkTo must run first, because it creates the timer map, the cache and the TimerPersistence.
 * update polls every running timer at most once per 200 ms and notifies the timer's listener when
 * tick reports expiry. release saves the record, releases all timers and drops these structures.
 * getInstance returns the most recently constructed manager, which is how TimerPersistence reaches
 * it.
 */
package com.elmeRen.reserveirIST.vGfy.timer;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.script.bridge.handler.ScriptTimerListener;
import com.elmeRen.reserveirIST.animation.AnimationBase;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimerManager extends AnimationBase {

	private static TimerManager me;
	private TimerPersistence persistence;
	private ScriptHost host;
	private Hashtable<String, ScriptTimerListener> resources;
	/**
	 * ConcurrentHashMap iterators do not throw ConcurrentModificationException, so timers can be
	 * added or removed while update iterates.
	 */
	private Map<Integer, CountdownTimer> timers;
	private long lastUpdate;

	/**
	 * Keeps the most recent ScriptHost; each listener is created with whatever host is held at the
	 * time.
	 */
	@Override
	public void update(Observable observable, Object changeParam) {
		if (changeParam instanceof ScriptHost) {
			this.host = (ScriptHost)changeParam;
		}
	}

	public TimerManager() {
		me = this;
	}

	public static TimerManager getInstance() {
		return me;
	}

	public Map<Integer, CountdownTimer> getTimers() {
		return this.timers;
	}

	public CountdownTimer getTimer(int timerId) {
		// Throws if called before linkTo or after release, when timers is null.
		return this.timers.get(new Integer(timerId));
	}

	/**
	 * A new timer starts now with value 0.
	 */
	public CountdownTimer create(int timerId, int seconds, boolean repeat, String resourceKey) {
		return getOrCreateTimer(timerId, seconds, repeat, 0, System.currentTimeMillis(), resourceKey);
	}

	/**
	 * If the id already exists, only its duration is replaced; the existing repeat flag, value,
	 * startTime and resource key are kept.
	 */
	public CountdownTimer getOrCreateTimer(int timerId, int seconds, boolean repeat, int value, long startTime, String resourceKey) {
		Integer _TIMER_ID = new Integer(timerId);
		CountdownTimer countdownTimer = this.timers.get(_TIMER_ID);
		if (countdownTimer == null) {
			countdownTimer = new CountdownTimer(this, timerId, seconds, repeat, value, startTime, resourceKey);
			this.timers.put(_TIMER_ID, countdownTimer);
		} else {
			countdownTimer.setSeconds(seconds);
		}

		return countdownTimer;
	}

	/**
	 * Does nothing before linkTo or after release, when timers is null.
	 */
	public void remove(int timerId) {
		if (this.timers != null) {
			CountdownTimer countdownTimer = this.timers.remove(new Integer(timerId));
			if (countdownTimer != null) {
				countdownTimer.release();
			}
		}
	}

	public void clearAll() {
		if (this.timers != null) {
			Iterator<Map.Entry<Integer, CountdownTimer>> it = this.timers.entrySet().iterator();
			while(it.hasNext()) {
				Map.Entry<Integer, CountdownTimer> entry = it.next();
				// Each timer is released before the map is cleared, which resets its id, value,
				// duration and start time.
				entry.getValue().release();
			}
			this.timers.clear();
		}
	}

	// Ticks all running timers, at most once every 200 ms.
	public void update() {
		// lastUpdate is set only after a full pass, so the 200 ms interval counts from the end of
		// the last pass that ran.
		if (this.timers == null || System.currentTimeMillis() - this.lastUpdate < 200) {
			return;
		}

		if (this.timers.size() > 0) {
			Iterator<Map.Entry<Integer, CountdownTimer>> it = this.timers.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, CountdownTimer> entry = it.next();
				CountdownTimer countdownTimer = entry.getValue();
				if (!countdownTimer.isStopped()) {
					byte tickRet = countdownTimer.tick();
					// Both a stopped expiry (1) and a repeating expiry (2) notify the listener; 0
					// does nothing.
					switch (tickRet) {
					case 1:
						countdownTimer.notifyListener();
						break;
					case 2:
						countdownTimer.notifyListener();
						break;
					}
				}
			}
		}
		this.lastUpdate = System.currentTimeMillis();
	}

	public void save() {
		this.persistence.saveRecord();
	}

	@Override
	public void linkTo(GameEngine gameEngine) {
		this.lastUpdate = System.currentTimeMillis();
		this.timers = new ConcurrentHashMap<Integer, CountdownTimer>();
		this.resources = new Hashtable<String, ScriptTimerListener>();
		this.persistence = new TimerPersistence();
	}

	public ScriptTimerListener getResource(String resourceKey) {
		ScriptTimerListener TL;
		if ((TL = this.resources.get(resourceKey)) == null) {
			// Created once per key and then reused by every timer with that key.
			this.resources.put(resourceKey, TL = new ScriptTimerListener(this.host, resourceKey));
		}
		return TL;
	}

	@Override
	public void release() {
		// The save comes before clearAll so that the live timers are stored, not an empty map.
		this.persistence.saveRecord();
		this.clearAll();
		this.timers = null;
		this.host = null;
		this.resources.clear();
		this.resources = null;
		if (this.persistence != null) {
			this.persistence.release();
			this.persistence = null;
		}
	}

}
