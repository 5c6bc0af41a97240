/*
 * ValueListener bridge that forwards the int value and the float array, in that order, to the
 * inherited invokeScript, which is set up with the host and name from the constructor.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reservoirIST.canvas.ValueListener;

public class ScriptFloatArrayHandler extends RemoteCallBase implements ValueListener {
    public ScriptFloatArrayHandler(ScriptHost host, String name) {
        super(host, name);
    }

    @Override
    public void onFloatsReady(int mvalue, float[] args) {
        super.invokeScript(mvalue, args);
    }
}
