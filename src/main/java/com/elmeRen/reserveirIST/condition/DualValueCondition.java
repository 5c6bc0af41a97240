/*
 * Compares two operands, each described by an actor index, a value type and a parameter, and
 * resolves both through the inherited getValue3 against the state actor's map. It returns
 * MathUtils.compareWithOp(value1, compareOp, value2). Unlike CompositeCondition, neither side can
 * be an inline constant, and no arithmetic is applied.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.signal.MathUtils;

import java.io.DataInputStream;

/**
 * 双值条件
 * 
 * 比较两个值，每个值可以来自变量或值表。
 * 
 * 用法:
 * <pre>
 * DualValueCondition c = new DualValueCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class DualValueCondition extends Condition {
    private short objectIndex1;
    private byte valueType1;
    private short valueParam1;
    private byte compareOp;
    private short objectIndex2;
    private byte valueType2;
    private short valueParam2;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        // 第一个值的参数
        objectIndex1 = dataInput.readShort();
        valueType1 = dataInput.readByte();
        valueParam1 = dataInput.readShort();
        
        // 比较运算符
        compareOp = dataInput.readByte();
        
        // 第二个值的参数
        objectIndex2 = dataInput.readShort();
        // The second descriptor follows the operator byte and mirrors the first, so the record is
        // 2+1+2+1+2+1+2 = 11 bytes and the field order must match the stream exactly.
        valueType2 = dataInput.readByte();
        valueParam2 = dataInput.readShort();
    }
    
    @Override
    public boolean check(ScriptState state) {
        // The script state must be a BattleActor, whose map resolves both objectIndex values.
        WorldMap map = ((BattleActor)state).getWorldMap();
        
        int value1 = getValue3(map, objectIndex1, valueType1, valueParam1);
        int value2 = getValue3(map, objectIndex2, valueType2, valueParam2);
        
        return MathUtils.compareWithOp(value1, compareOp, value2);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
