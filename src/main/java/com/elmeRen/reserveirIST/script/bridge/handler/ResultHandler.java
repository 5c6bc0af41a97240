/*
 * Turns each ControlEvent delivered to this ControlHandler into a call of the script function
 * named at construction, passing the event source and the event. An exception from the script is
 * printed and not rethrown, so the caller never sees it.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.control.ControlEvent;
import com.elmeRen.control.ControlHandler;

public class ResultHandler extends ControlHandler
{
    private ScriptHost target;
    private String eventName;

    public ResultHandler(ScriptHost host, String name)
    {
        this.target = host;
        this.eventName = name;
    }

    @Override
    public void handle(Object source, ControlEvent arg)
    {
        try
        {
            this.target.callFunction(this.eventName, source, arg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
