/*
 * Forwards each mouse-move handle call to the script function named at construction, passing the
 * source and the MouseState as its two arguments; any exception is printed and dropped.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.control.MouseMoveHandler;
import com.elmeRen.control.MouseState;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class ScriptCallback extends MouseMoveHandler {
    private ScriptHost host;
    private String name;

    public ScriptCallback(ScriptHost host, String name) {
        this.host = host;
        this.name = name;
    }

    @Override
    public void handle(Object source, MouseState args) {
        try {
            this.host.callFunction(this.name, source, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
