/*
 * Reads a short table index and an expected type byte. It reports whether the entry at that index
 * in gameData's getTable3Datas(), cast to Keyword, has getType() equal to the expected value. The
 * script state plays no part.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.binary.Keyword;

import java.io.DataInputStream;

/**
 * 对象状态条件
 * 
 * 检查对象是否处于特定状态。
 * 
 * 用法:
 * <pre>
 * ObjectStateCondition c = new ObjectStateCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class ObjectStateCondition extends Condition {
    private short objectIndex;
    private byte expectedState;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        objectIndex = dataInput.readShort();
        // expectedState is a signed byte, so stream values 128 to 255 are held as negative
        // numbers.
        expectedState = dataInput.readByte();
    }
    
    @Override
    public boolean check(ScriptState state) {
        Keyword obj = (Keyword) gameData.getTable3Datas()[objectIndex];
        
        return obj.getType() == expectedState;
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
