/*
 * Checks an actor's customData: the entries at slotA and slotB are passed to the world map's
 * findObjectAt with a fixed third argument of 0. The check passes when that result equals
 * expected.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

@Deprecated
public class DeprecatedCompareCondition extends ScriptCheck {
    private short slotA;
    private short slotB;
    private boolean expected;

    @Override
    protected boolean check(BattleActor who) {
        WorldMap worldMap = who.getWorldMap();
        int actualValue1 = who.customData[slotA];
        int actualValue2 = who.customData[slotB];
        boolean result = worldMap.findObjectAt(actualValue1, actualValue2, (byte) 0);
        return expected == result;
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        // Stream layout is the target id, the two slot indexes, then the expected flag.
        this.targetId = in.readShort();
        this.slotA = in.readShort();
        this.slotB = in.readShort();
        this.expected = in.readBoolean();
    }
}
