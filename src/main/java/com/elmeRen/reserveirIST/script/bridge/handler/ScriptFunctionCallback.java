/*
 * Forwards each mouse-event handle call to the script function named at construction, passing the
 * source and the MouseEvent as its two arguments; any exception is printed and dropped.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.control.EventHandlerBase;
import com.elmeRen.control.MouseEvent;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class ScriptFunctionCallback extends EventHandlerBase {

    private ScriptHost host;
    private String name;

    public ScriptFunctionCallback(ScriptHost host, String name) {
        super();
        this.host = host;
        this.name = name;
    }

    @Override
    public void handle(Object source, MouseEvent args) {
        try {
            this.host.callFunction(this.name, source, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
