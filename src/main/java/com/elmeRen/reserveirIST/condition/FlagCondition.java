/*
 * Tests one flag bit of a resolved actor against expectFlag, so the same class can require a bit
 * to be set or to be clear. Bit indices below 32 build a mask for checkFlag. Larger ones subtract
 * 32 and build a mask for checkFlagHigh.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

/**
 * 标志条件
 * 
 * 检查对象是否设置了特定标志。
 * 
 * 用法:
 * <pre>
 * FlagCondition c = new FlagCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class FlagCondition extends Condition {
    private short objectIndex;
    private byte bitIndex;
    private boolean expectFlag;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        objectIndex = dataInput.readShort();
        bitIndex = dataInput.readByte();
        expectFlag = dataInput.readBoolean();
    }
    
    @Override
    public boolean check(ScriptState state) {
        WorldMap map = ((BattleActor)state).getWorldMap();
        BattleActor obj = findActor(map, objectIndex);
        
        // 位索引 >= 32 时检查扩展标志
        if (bitIndex < 32) {
            // 检查低32位标志
            int mask = 1 << bitIndex;
            // For example, bitIndex 5 gives mask 1 << 5 = 32, and the condition holds when
            // checkFlag(32) equals expectFlag.
            return obj.checkFlag(mask) == expectFlag;
        } else {
            // 检查高32位标志
            int mask = 1 << (bitIndex - 32);
            // For example, bitIndex 35 gives mask 1 << 3 = 8 for checkFlagHigh. Java uses only the
            // low five bits of an int shift count.
            return obj.checkFlagHigh(mask) == expectFlag;
        }
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
