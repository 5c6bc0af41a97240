/*
 * Forwards each boolean result and its message, received as a ResultCallback, to the script
 * function named at construction, and discards whatever the script returns.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reservoirIST.canvas.ResultCallback;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class BooleanCallBridge extends RemoteCallBase implements ResultCallback
{
    public BooleanCallBridge(ScriptHost host, String n)
    {
        super(host, n);
    }

    @Override
    public void onResult(boolean result, String message)
    {
        invokeScript(result, message);
    }
}
