/*
 * Adapts a tween Controller to script code by mapping three callbacks to three script function
 * names given at construction, one for each argument shape.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.tween.Controller;

public class ScriptEventHandler extends Controller {
    private ScriptHost host;
    public String intHandler;
    public String noArgHandler;
    public String stringHandler;

    public ScriptEventHandler(ScriptHost host, String intHandler, String noArgHandler, String stringHandler) {
        this.host = host;
        this.intHandler = intHandler;
        this.noArgHandler = noArgHandler;
        this.stringHandler = stringHandler;
    }

    /**
     * Passes all five values in declaration order, curValue, minValue, maxValue, step and style,
     * to the function named in intHandler.
     */
    @Override
    public void setRange(int curValue, int minValue, int maxValue, int step, String style) {
        try {
            this.host.callFunction(this.intHandler, curValue, minValue, maxValue, step, style);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the no-argument function; as in the other two callbacks, exceptions are printed and
     * swallowed.
     */
    @Override
    public void start() {
        try {
            this.host.callFunction(this.noArgHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setName(String text) {
        try {
            this.host.callFunction(this.stringHandler, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the host and the names; a callback made after this throws NullPointerException inside
     * its try block, and the catch prints it.
     */
    @Override
    public void release() {
        this.host = null;
        this.intHandler = null;
        this.noArgHandler = null;
        this.stringHandler = null;
    }
}
