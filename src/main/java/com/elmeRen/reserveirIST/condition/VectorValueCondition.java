/*
 * Uses the same 9-byte layout as the customData variant: a short actor index, a short slot, a byte
 * operator and an int threshold. On check, it reads the slot from the resolved actor's
 * unifiedCustomData array and compares it with the threshold via MathUtils.compareWithOp.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.signal.MathUtils;

import java.io.DataInputStream;

/**
 * 向量值条件
 * 
 * 比较对象向量/数组中的值。
 * 
 * 用法:
 * <pre>
 * VectorValueCondition c = new VectorValueCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class VectorValueCondition extends Condition {
    private short objectIndex;
    /**
     * arrayIndex is a signed short, so stream values above 32767 arrive as negative numbers.
     */
    private short arrayIndex;
    private byte compareOp;
    private int threshold;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        objectIndex = dataInput.readShort();
        arrayIndex = dataInput.readShort();
        compareOp = dataInput.readByte();
        threshold = dataInput.readInt();
    }
    
    @Override
    public boolean check(ScriptState state) {
        // The script state must be a BattleActor; its map resolves objectIndex.
        WorldMap map = ((BattleActor)state).getWorldMap();
        BattleActor obj = findActor(map, objectIndex);
        return MathUtils.compareWithOp(obj.unifiedCustomData[arrayIndex], compareOp, threshold);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
