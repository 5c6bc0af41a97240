/*
 * Tests whether the given actor is the very object returned by WorldMap.getCurrentObject(), and
 * passes when that answer matches the stored boolean.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class EqualityCondition extends ScriptCheck {
    private boolean expected;
    
    @Override
    protected boolean check(final BattleActor searchBase) {
        // This parses as (current == searchBase) == expected. The first comparison is reference
        // identity, so a distinct actor with equal state counts as different.
        return WorldMap.getCurrentObject() == searchBase == this.expected;
    }
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.targetId = ds.readShort();
        this.expected = ds.readBoolean();
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
