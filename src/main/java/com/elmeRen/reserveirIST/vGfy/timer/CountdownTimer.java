/*
 * Counts down a duration in wall-clock milliseconds from a start time and can write the remaining
 * time into a bound control in one of seven formats. TimerManager polls tick, which returns 0
 * while time remains. On expiry tick records the elapsed seconds and then either restarts the
 * timer or sets startTime to 0, which isStopped treats as stopped; the manager then calls
 * notifyListener. writeTo writes the fields that TimerPersistence reads back in the same order.
 */
package com.elmeRen.reserveirIST.vGfy.timer;

import com.elmeRen.common.io.Saveable;
import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.control.Control;

import java.io.DataOutputStream;

public class CountdownTimer implements Saveable, Lifecycle {

	private int timerId;
	private int value;
	private boolean repeat;
	/**
	 * The remaining time is always derived as durationMs minus the time elapsed since startTime;
	 * no remaining count is stored.
	 */
	private long durationMs;
	private long startTime;
	private TimerListener listener;
	private String name;
	/**
	 * Format index 0 to 6 set by bindingControl; a pattern that matches none of the seven leaves
	 * the previous value, initially 0.
	 */
	private byte format;
	private Control control;
	private int elapsedSeconds;

	public CountdownTimer(TimerManager timerManager, int timerId, int seconds, boolean repeat, int value, long startTime, String resourceKey) {
		this.timerId = timerId;
		this.value = value;
		this.repeat = repeat;
		// The cast to long before multiplying keeps large second counts from overflowing int.
		this.durationMs = ((long) seconds) * 1000;
		this.name = resourceKey;
		// The listener comes from the manager's per-key cache, so timers with the same key share
		// one listener.
		this.listener = timerManager.getResource(this.name);
		this.startTime = startTime;
	}

	public void addSeconds(int seconds) {
		this.durationMs += ((long) seconds) * 1000;
	}

	/**
	 * startTime is kept, so time already passed still counts: setting 60 after 20 s have run
	 * leaves 40 s.
	 */
	public void setSeconds(int seconds) {
		this.durationMs = ((long) seconds) * 1000;
	}

	/**
	 * Returns milliseconds, not seconds, and is clamped at 0.
	 */
	public long getSeconds() {
		long diff = this.durationMs - (System.currentTimeMillis() - this.startTime);
		return diff < 0 ? 0 : diff;
	}

	public void bindingControl(Control control, String format) {
		this.control = control;
		if (format.equalsIgnoreCase("s")) {
			this.format = 0;
		} else if (format.equalsIgnoreCase("ss")) {
			this.format = 1;
		} else if (format.equalsIgnoreCase("sss")) {
			this.format = 2;
		} else if (format.equalsIgnoreCase("m:s")) {
			this.format = 3;
		} else if (format.equalsIgnoreCase("mm:ss")) {
			this.format = 4;
		} else if (format.equalsIgnoreCase("h:m:s")) {
			this.format = 5;
		} else if (format.equalsIgnoreCase("hh:mm:ss")) {
			this.format = 6;
		}
	}

	/**
	 * Updates the bound control and checks for expiry.
	 * Returns 0 while running, 1 when finished and stopped, 2 when finished and restarted.
	 */
	public byte tick() {
		long diff = this.durationMs - (System.currentTimeMillis() - this.startTime);
		if (diff < 0) {
			diff = 0;
		}
		if (this.isBinding()) {
			String text = null;
			// Integer division truncates, so 1999 ms left shows as 1.
			int remaining = (int) (diff / 1000);
			switch(this.format) {
			case 0:
				text = String.valueOf(remaining);
				break;
			case 1:
				text = remaining < 10 ? ("0" + String.valueOf(remaining)) : String.valueOf(remaining);
				break;
			case 2:
				text = remaining < 10 ? ("00" + String.valueOf(remaining)) : (remaining < 100 ? "0" + String.valueOf(remaining) : String.valueOf(remaining) );
				break;
			case 3:
				// No padding in this format: 65 s shows as 1:5.
				text = String.valueOf(remaining / 60) + ":" + String.valueOf(remaining % 60);
				break;
			case 4: {
				int minutes = remaining / 60;
				int seconds = remaining % 60;
				// For example, 125 s becomes "02:05"; minutes are not capped, so 6000 s shows as
				// "100:00".
				String minutePrefix = minutes < 10 ? ("0" + minutes + ":") : (String.valueOf(minutes) + ":");
				String secondPrefix = seconds < 10 ? ("0" + seconds) : String.valueOf(seconds);
				text = minutePrefix + secondPrefix;
				break;
			}
			case 5: {
				int hour = remaining / 3600;
				remaining = remaining - hour * 3600;
				text = String.valueOf(hour) + ":" + String.valueOf(remaining / 60) + ":" + String.valueOf(remaining % 60);
				break;
			}
			// For example, 3725 s becomes 1 hour, 2 minutes and 5 seconds, shown as "01:02:05".
			case 6: {
				int hour = remaining / 3600;
				remaining = remaining - hour * 3600;
				int minutes = remaining / 60;
				int seconds = remaining % 60;
				String hourPrefix = hour < 10 ? ("0" + hour + ":") : (String.valueOf(hour) + ":");
				String minutePrefix2 = minutes < 10 ? (hourPrefix + "0" + minutes + ":") : (hourPrefix + String.valueOf(minutes) + ":");
				String secondPrefix2 = seconds < 10 ? ("0" + seconds) : String.valueOf(seconds);
				text = minutePrefix2 + secondPrefix2;
				break;
			}
			}
			this.control.setText(text);
		}

		if (diff == 0) {
			// This is measured at the moment of the tick, so it can exceed the duration by up to
			// the manager's polling interval.
			this.elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
			if (this.repeat) {
				// The restart counts from now, not from the moment of expiry, so any lateness is
				// not made up.
				this.startTime = System.currentTimeMillis();
				return 2;
			}

			this.startTime = 0;
			return 1;
		}

		return 0;
	}

	public int getValue() {
		return this.value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getId() {
		return this.timerId;
	}

	public void notifyListener() {
		if (this.listener != null) {
			this.listener.onElapsed(this, this.elapsedSeconds);
		}
	}

	public boolean isStopped() {
		// Also true after release, or for a timer created with a startTime of 0.
		return this.startTime == 0;
	}

	public boolean isBinding() {
		return this.control != null && this.control.isCreated();
	}

	public void restart() {
		this.startTime = System.currentTimeMillis();
	}

	@Override
	public void release() {
		this.timerId = -1;
		this.value = 0;
		this.durationMs = 0;
		this.startTime = 0;
		this.listener = null;
	}

	@Override
	public void writeTo(DataOutputStream fOS) throws Exception {
		fOS.writeInt(this.timerId);
		fOS.writeInt(this.value);
		fOS.writeBoolean(this.repeat);
		// Saves the total duration truncated to whole seconds together with startTime, so after a
		// reload the countdown continues against the wall clock.
		fOS.writeInt((int)(this.durationMs / 1000));
		fOS.writeLong(this.startTime);
		fOS.writeUTF(this.name);
	}
}
