/*
 * Callback invoked through CountdownTimer.notifyListener when a timer expires, with the timer and
 * the seconds elapsed since its start.
 */
package com.elmeRen.reserveirIST.vGfy.timer;

public interface TimerListener {

	public void onElapsed(CountdownTimer timer, int elapsedSeconds);

}
