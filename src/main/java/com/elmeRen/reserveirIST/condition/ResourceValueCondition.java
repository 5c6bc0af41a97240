/*
 * Reads a short index, an operator byte and a one-byte threshold. It then compares getValue() of
 * the Stat found at that index in gameData.getTasks() with the threshold. The script state is not
 * used.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.binary.Stat;
import com.elmeRen.signal.MathUtils;

import java.io.DataInputStream;

/**
 * 资源值条件
 * 
 * 根据游戏资源数组检查数值。
 * 
 * 用法:
 * <pre>
 * ResourceValueCondition c = new ResourceValueCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class ResourceValueCondition extends Condition {
    private short resourceIndex;
    private byte compareOp;
    /**
     * As a signed byte, the threshold is limited to -128 through 127 before it is widened for
     * compareWithOp.
     */
    private byte threshold;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        resourceIndex = dataInput.readShort();
        compareOp = dataInput.readByte();
        threshold = dataInput.readByte();
    }
    
    @Override
    public boolean check(ScriptState state) {
        Stat resource = (Stat) gameData.getTasks()[resourceIndex];
        return MathUtils.compareWithOp(resource.getValue(), compareOp, threshold);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
