package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.vGfy.binary.EquipmentData;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.vGfy.scene.actor.PairMatcher;

/**
 * Lets a script function decide whether two equipment entries match.
 */
public class ObjectComparatorBridge extends RemoteCallBase implements PairMatcher
{

    public ObjectComparatorBridge(ScriptHost host, String name)
    {
        super(host, name);
    }

    @Override
    public boolean matches(EquipmentData a, EquipmentData b)
    {
        // If the script call fails, invokeScript returns null; any non-boolean result counts as no match.
        Object result = invokeScript(a, b);
        return result instanceof Boolean && (Boolean) result;
    }
}
