/*
 * Handles EventHandler events that carry ScrollDirectionSettings by calling the script function
 * named in eventName with the event source and the settings. An exception from the script is
 * printed and never reaches the caller.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.controls.EventHandler;
import com.elmeRen.reserveirIST.controls.ScrollDirectionSettings;

public class ObjectHandler extends EventHandler
{
    private ScriptHost target;
    /**
     * Public and read on every event, so reassigning it sends later events to another script
     * function.
     */
    public String eventName;

    public ObjectHandler(ScriptHost host, String func)
    {
        this.target = host;
        this.eventName = func;
    }

    @Override
    public void handleEvent(Object source, ScrollDirectionSettings arg)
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
