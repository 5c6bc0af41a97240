/*
 * Reads two bit bytes and an expected flag, then hands the whole test to FlagChecker.checkRange
 * without using the script state.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.input.FlagChecker;
import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;

import java.io.DataInputStream;

/**
 * 范围条件
 * 
 * 检查索引范围中的标志条件。
 * 
 * 用法:
 * <pre>
 * RangeCondition c = new RangeCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class RangeCondition extends Condition {
    private byte bitB;
    private byte bitA;
    private boolean expectFlag;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        bitB = dataInput.readByte();
        bitA = dataInput.readByte();
        expectFlag = dataInput.readBoolean();
    }
    
    @Override
    public boolean check(ScriptState state) {
        // The stream stores bitB first, yet checkRange receives bitA first. Keep that swap in mind
        // when changing either the read order or this call.
        return FlagChecker.checkRange(bitA, bitB, expectFlag);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
