/*
 * ScriptAction bridge whose invoke passes its params to the inherited invokeScript and unboxes the
 * result as a Boolean.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.vGfy.trigger.ScriptAction;

public class ScriptPredicate extends RemoteCallBase implements ScriptAction {

    public ScriptPredicate(ScriptHost host, String name) {
        super(host, name);
    }

    /**
     * A null or non-Boolean result throws here instead of returning false.
     */
    @Override
    public boolean invoke(Object... params) {
        return (Boolean) super.invokeScript(params);
    }
}
