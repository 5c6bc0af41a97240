/*
 * TimerListener bridge: each onElapsed passes the countdown timer and the phase number to the
 * inherited invokeScript, bound to the host and name from the constructor.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.vGfy.timer.CountdownTimer;
import com.elmeRen.reserveirIST.vGfy.timer.TimerListener;

public class ScriptTimerListener extends RemoteCallBase implements TimerListener {
    public ScriptTimerListener(ScriptHost host, String name) {
        super(host, name);
    }

    @Override
    public void onElapsed(CountdownTimer timer, int phase) {
        super.invokeScript(timer, phase);
    }
}
