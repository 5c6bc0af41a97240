/*
 * Forwards each handle call of the action list to the script function named at construction,
 * passing the source and the ActionBinding as its two arguments; any exception is printed and
 * dropped.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.control.ActionBinding;
import com.elmeRen.control.ActionList;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class ScriptActionHandler extends ActionList {
    private ScriptHost host;
    private String name;

    public ScriptActionHandler(ScriptHost host, String name) {
        super();
        this.host = host;
        this.name = name;
    }

    @Override
    public void handle(Object source, ActionBinding args) {
        try {
            this.host.callFunction(this.name, source, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
