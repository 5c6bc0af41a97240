/*
 * Passes each int given to accept to the named script function through invokeScript, ignoring the
 * script's return value; invokeScript prints any failure.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.vGfy.trigger.IntCallback;

public class IntCallBridge extends RemoteCallBase implements IntCallback
{
    public IntCallBridge(ScriptHost host, String n)
    {
        super(host, n);
    }

    @Override
    public void accept(int value)
    {
        invokeScript(value);
    }
}
