/*
 * Lets a script decide this PathPredicate test for two Consumable values. The named function
 * receives both values and must return a Boolean, which is cast and unboxed into the result.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.vGfy.binary.Consumable;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.vGfy.scene.actor.PathPredicate;

public class UiComparatorBridge extends RemoteCallBase implements PathPredicate
{
    public UiComparatorBridge(ScriptHost host, String n)
    {
        super(host, n);
    }

    @Override
    public boolean test(Consumable jsoObj, Consumable obj)
    {
        return (Boolean) invokeScript(jsoObj, obj);
    }
}
