/*
 * Context handler that sends each handle call to a Java method found by name on a target object,
 * or, when no method is found, to a script function of the same name. The method is looked up once
 * in the constructor with parameter types (Object, RenderContext) and made accessible. With a null
 * target or no match, every call goes through ScriptHost.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.control.ContextHandler;
import com.elmeRen.control.RenderContext;
import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

import java.lang.reflect.Method;

public class ReflectiveTimerHandler extends ContextHandler {

    private Method method;
    private Object target;
    private String name;

    private ScriptHost host;

    public ReflectiveTimerHandler(ScriptHost host, Object mcontroller, String mname) {
        super();

        this.host = host;
        this.name = mname;

        this.target = mcontroller;
        if (this.target != null) {
            this.method = MathUtils.findMethod(this.target, mname, Object.class, RenderContext.class);
            if (this.method != null) {
                this.method.setAccessible(true);
            }
        }
    }

    /**
     * Errors from either path are printed and swallowed, so the caller keeps running.
     */
    @Override
    public void handle(Object source, RenderContext args) {
        try {
            if (this.method != null) {
                this.method.invoke(target, source, args);
            } else {
                this.host.callFunction(name, source, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
