/*
 * Decodes a fixed 9-byte big-endian record: a short actor index, a short slot, a byte operator and
 * an int threshold. On check, it compares one slot of that actor's customData array with the
 * threshold through MathUtils.compareWithOp. read must fill the fields before check runs, because
 * check uses nothing else.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.signal.MathUtils;

import java.io.DataInputStream;

/**
 * 数组值条件
 * 
 * 比较对象的数组元素。
 * 
 * 用法:
 * <pre>
 * ArrayByteCondition c = new ArrayByteCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class ArrayByteCondition extends Condition {
    private short objectIndex;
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
        // The script state must itself be a BattleActor, or the cast fails; the map it belongs to
        // is what resolves objectIndex.
        WorldMap map = ((BattleActor)state).getWorldMap();
        BattleActor obj = findActor(map, objectIndex);
        return MathUtils.compareWithOp(obj.customData[arrayIndex], compareOp, threshold);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
