/*
 * Reads two actor indices separated by one ignored byte, resolves both actors on the state actor's
 * map, and passes them to compareObjects. Its result becomes the condition's value.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

/**
 * 对对检查条件
 * 
 * 比较两个对象的属性。
 * 
 * 用法:
 * <pre>
 * PairCheckCondition c = new PairCheckCondition();
 * c.read(inputStream);
 * // 此条件总是返回 false
 * </pre>
 */
public class PairCheckCondition extends Condition {
    private short leftIndex;
    private short rightIndex;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        leftIndex = dataInput.readShort();
        // The byte must still be consumed, so that rightIndex and any record after this one are
        // read from the right offset.
        dataInput.readByte(); // 跳过未知参数
        rightIndex = dataInput.readShort();
    }
    
    @Override
    public boolean check(ScriptState state) {
        // The script state must be a BattleActor, whose map resolves both indices.
        WorldMap map = ((BattleActor)state).getWorldMap();
        
        BattleActor obj1 = findActor(map, leftIndex);
        
        BattleActor obj2 = findActor(map, rightIndex);
        
        return compareObjects(obj1, obj2);
    }
    
    private boolean compareObjects(final BattleActor obj1, BattleActor obj2) {
        // 占位实现
        return false;
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
