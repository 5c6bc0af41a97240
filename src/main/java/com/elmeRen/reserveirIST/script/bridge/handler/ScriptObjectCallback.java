/*
 * Listener bridge that forwards each accepted object as the single argument of the inherited
 * invokeScript, bound to the host and name given at construction.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.U7pN.listener.Listener;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class ScriptObjectCallback extends RemoteCallBase implements Listener {
    public ScriptObjectCallback(ScriptHost host, String name) {
        super(host, name);
    }

    @Override
    public void accept(Object obj) {
        super.invokeScript(obj);
    }
}
