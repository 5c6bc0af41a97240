/*
 * Runs a chance check through MathUtils.chance with a roll value and arg, and passes when its
 * boolean result equals expected. The roll comes from customData[index] when useIndex is set,
 * otherwise from the fallbackIndex value itself.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import com.elmeRen.signal.MathUtils;
import java.io.DataInputStream;

public class IndexedValueCondition2 extends ScriptCheck {
    /**是否从自定义数组中取值*/
    private boolean useIndex;
    private short index;
    /**直接提供的数值*/
    private short fallbackIndex;
    private short arg;
    private boolean expected;

    public IndexedValueCondition2() {}

    @Override
    public void read(DataInputStream in) throws Exception {
        // Unlike the other checks, useIndex precedes the target id in the stream, and all five
        // later fields are always read.
        this.useIndex = in.readBoolean();
        this.targetId = in.readShort();
        this.index = in.readShort();
        this.fallbackIndex = in.readShort();
        this.arg = in.readShort();
        this.expected = in.readBoolean();
    }

    @Override
    protected boolean check(BattleActor who) {
        int roll = useIndex ? who.customData[index] : fallbackIndex;
        return MathUtils.chance(roll, arg) == expected;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
