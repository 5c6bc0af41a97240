/*
 * Forwards each list-event handle call to the script function named at construction, passing the
 * source and the ListEvent as its two arguments; any exception is printed and dropped.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.control.GraphicsHandler;
import com.elmeRen.control.ListEvent;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class ScriptSignalHandler extends GraphicsHandler {
    private ScriptHost host;
    private String name;

    public ScriptSignalHandler(ScriptHost host, String name) {
        this.host = host;
        this.name = name;
    }

    @Override
    public void handle(Object source, ListEvent args) {
        try {
            this.host.callFunction(this.name, source, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
