/*
 * Forwards each list-selection handle call to the script function named at construction, passing
 * the source and the ListSelection as its two arguments; any exception is printed and dropped.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.control.ListSelection;
import com.elmeRen.control.ListSelectionHandler;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class ScriptDelegate extends ListSelectionHandler {
    private ScriptHost host;
    private String name;

    public ScriptDelegate(ScriptHost host, String name) {
        this.host = host;
        this.name = name;
    }

    @Override
    public void handle(Object source, ListSelection args) {
        try {
            this.host.callFunction(this.name, source, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
