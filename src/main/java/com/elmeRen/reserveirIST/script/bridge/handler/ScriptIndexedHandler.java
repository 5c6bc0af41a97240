/*
 * EventListener bridge: onEvent forwards its int, int and object arguments to the inherited
 * invokeScript and then runs FlagChecker.check after that call returns.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.U7pN.event.EventListener;
import com.elmeRen.reserveirIST.input.FlagChecker;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class ScriptIndexedHandler extends RemoteCallBase implements EventListener {
    public ScriptIndexedHandler(ScriptHost host, String name) {
        super(host, name);
    }

    @Override
    public void onEvent(int mvalue, int args, Object g) {
        super.invokeScript(mvalue, args, g);
        FlagChecker.check();
    }
}
