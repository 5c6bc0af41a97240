/*
 * Result callback bridge that passes the response code and the JSON text, in that order, to the
 * inherited invokeScript bound at construction.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.net.HttpUtils;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public class ScriptStringIntHandler extends RemoteCallBase implements HttpUtils.ResultCallback {
    public ScriptStringIntHandler(ScriptHost host, String name) {
        super(host, name);
    }

    @Override
    public void onResult(int response, String json) {
        super.invokeScript(response, json);
    }
}
