/*
 * Decodes an 8-byte record: a short actor index, a byte slot, a byte operator and an int
 * threshold. On check, it compares one entry of the resolved actor's props array with the
 * threshold via MathUtils.compareWithOp. read must fill the fields before check runs.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.signal.MathUtils;

import java.io.DataInputStream;

/**
 * 数组元素条件
 * 
 * 检查对象的数组元素是否满足与值的比较。
 * 
 * 用法:
 * <pre>
 * ArrayElementCondition c = new ArrayElementCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class ArrayElementCondition extends Condition {
    private short objectIndex;
    private byte arrayIndex;
    private byte compareOp;
    private int threshold;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        objectIndex = dataInput.readShort();
        // Unlike the customData variant, the slot here is a single signed byte, so stream values
        // 128 to 255 are held as negative numbers.
        arrayIndex = dataInput.readByte();
        compareOp = dataInput.readByte();
        threshold = dataInput.readInt();
    }
    
    @Override
    public boolean check(ScriptState state) {
        // The script state must be a BattleActor; its map resolves objectIndex.
        WorldMap map = ((BattleActor)state).getWorldMap();
        BattleActor obj = findActor(map, objectIndex);
        return MathUtils.compareWithOp(obj.props[arrayIndex], compareOp, threshold);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
