/*
 * Reads an actor index, a byte value index, an operator and a short threshold, then compares one
 * value of the resolved actor with the threshold. Indices below 17 read directly from the actor's
 * baseInfo array; larger ones go through getValue(0, index).
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.signal.MathUtils;

import java.io.DataInputStream;

/**
 * 索引值条件
 * 
 * 根据索引选择值数组来比较对象值。
 * 
 * 用法:
 * <pre>
 * IndexedValueCondition c = new IndexedValueCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class IndexedValueCondition extends Condition {
    private short objectIndex;
    private byte index;
    private byte compareOp;
    private short threshold;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        objectIndex = dataInput.readShort();
        index = dataInput.readByte();
        compareOp = dataInput.readByte();
        threshold = dataInput.readShort();
    }
    
    @Override
    public boolean check(ScriptState state) {
        WorldMap map = ((BattleActor)state).getWorldMap();
        BattleActor obj = findActor(map, objectIndex);
        
        // 从基础值或自定义数组中选择值
        int value;
        // For example, index 16 reads baseInfo[16], while index 17 calls getValue(0, 17). Because
        // readByte is signed, stream bytes 128 to 255 arrive negative and also take the baseInfo
        // branch.
        if (index < 17) {
            value = obj.baseInfo[index];
        } else {
            value = obj.getValue(0, index);
        }
        
        return MathUtils.compareWithOp(value, compareOp, threshold);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
