/*
 * Reads an actor index and a short expected value, then resolves the actor on the state actor's
 * map. The condition is true only when the actor's getCurrentValue() equals that value exactly.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

/**
 * 数值相等条件
 * 
 * 检查对象的值是否等于特定数值。
 * 
 * 用法:
 * <pre>
 * ValueEqualsCondition c = new ValueEqualsCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class ValueEqualsCondition extends Condition {
    private short objectIndex;
    private short expectedValue;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        objectIndex = dataInput.readShort();
        // The byte read after this value is not used, but it must be consumed so that all 5 bytes
        // of the record are read and the next record starts in line.
        expectedValue = dataInput.readShort();
        // 跳过一个额外的字节
        dataInput.readByte();
    }
    
    @Override
    public boolean check(ScriptState state) {
        WorldMap map = ((BattleActor)state).getWorldMap();
        BattleActor obj = findActor(map, objectIndex);
        // expectedValue is a signed short, so a stream value of 0xFFFF is held as -1 and only
        // matches -1.
        return obj.getCurrentValue() == expectedValue;
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
