/*
 * Forwards each event handle call to the script function stored in the public name field, passing
 * the source and the BaseEvent as its two arguments; any exception is printed and dropped.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.control.BaseEvent;
import com.elmeRen.control.EventCallback;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class ScriptEventCallback extends EventCallback {

    private ScriptHost host;
    public String name;

    public ScriptEventCallback(ScriptHost host, String name) {
        this.host = host;
        this.name = name;
    }

    @Override
    public void handle(Object source, BaseEvent args) {
        try {
            this.host.callFunction(this.name, source, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
