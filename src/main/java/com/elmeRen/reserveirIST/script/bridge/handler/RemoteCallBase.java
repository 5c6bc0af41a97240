/*
 * Base for bridges that turn a callback into one call of a named script function. invokeScript
 * passes its arguments to ScriptHost.callFunction and returns the result, or null when the call
 * throws. release drops the host and the name; a later invokeScript then fails inside its try and
 * returns null.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;

public abstract class RemoteCallBase implements Lifecycle
{
    private ScriptHost target;
    protected String eventName;

    public RemoteCallBase(ScriptHost host, String name)
    {
        this.target = host;
        this.eventName = name;
    }

    public Object invokeScript(Object ... args)
    {
        try
        {
            return this.target.callFunction(this.eventName, args);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Null here means either a failed call or a script that returned null; callers cannot
            // tell the two apart.
            return null;
        }
    }

    public boolean matchesEvent(String name)
    {
        return this.eventName.equals(name);
    }

    @Override
    public void release()
    {
        this.target = null;
        this.eventName = null;
    }
}
