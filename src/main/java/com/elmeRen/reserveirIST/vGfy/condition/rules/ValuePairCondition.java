/*
 * Compares one value taken from each of two actors using an operator code. prepare stores fallback
 * actors found by index and type, and PairCondition.evaluate resolves the pair. matches then reads
 * each value with getValue2, using that side's type and index, before calling
 * MathUtils.compareWithOp.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.PairCondition;
import java.io.DataInputStream;

public class ValuePairCondition extends PairCondition {
    private byte typeA;
    private short indexA;
    private byte operator;
    private short indexB;
    private byte typeB;
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.index1 = ds.readShort();
        this.typeA = ds.readByte();
        this.indexA = ds.readShort();
        this.operator = ds.readByte();
        this.index2 = ds.readShort();
        this.typeB = ds.readByte();
        this.indexB = ds.readShort();
    }
    
    @Override
    public void prepare(final BattleActor copy) {
        super.prepare(copy);
        this.firstActor = this.findTarget(copy, this.index1, this.typeA);
        this.secondActor = this.findTarget(copy, this.index2, this.typeB);
    }
    
    @Override
    public boolean matches(final BattleActor value, final BattleActor value2) {
        final int v1 = this.getValue2(value, this.typeA, this.indexA);
        final int v2 = this.getValue2(value2, this.typeB, this.indexB);
        // The first actor's value is the left operand and the second actor's value is the right
        // operand.
        return MathUtils.compareWithOp(v1, this.operator, v2);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
