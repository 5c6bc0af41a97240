/*
 * Tick counter that calls the inherited invokeScript with itself as the only argument once every
 * intervals-plus-one run calls, counting only while it is not paused.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class ScriptTimer extends RemoteCallBase implements Runnable {

    /**
     * One array reused by every ScriptTimer instance; slot 0 is overwritten just before each call.
     */
    private static final Object[] sharedArgs = new Object[]{null};

    public boolean paused;
    public boolean cancelled;
    private int intervals;
    private int tickCount; // 当前次数

    public ScriptTimer(ScriptHost host, String name, int time) {
        super(host, name);

        this.paused = false;
        this.cancelled = false;
        this.tickCount = 0;
        this.intervals = time;
    }

    /**
     * Example with intervals 3: runs one to three raise tickCount to 3, and the fourth run fires
     * and resets the count to 0, so the timer fires on every fourth run; paused runs leave the
     * count unchanged.
     */
    @Override
    public void run() {
        if (!this.paused) {
            if (this.tickCount == this.intervals) {
                this.tickCount = 0;
                sharedArgs[0] = this;
                super.invokeScript(sharedArgs);
            } else {
                this.tickCount++;
            }
        }
    }

    public int getIntervals() {
        return this.intervals;
    }

    public void setIntervals(int time) {
        this.intervals = time;
    }

    @Override
    public void release() {
        super.release();
        this.tickCount = 0;
        this.intervals = 0;
        this.paused = false;
    }
}
