/*
 * Reads a short variable index, an operator byte and an int threshold. On check, it takes that
 * entry from the system-variable array of the game data add-in, reached through
 * PlatformApi.resetEngineState(), and compares its getValue() with the threshold. The script state
 * is not consulted.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.binary.SystemVariable;
import com.elmeRen.signal.MathUtils;

import java.io.DataInputStream;

/**
 * 游戏数据值条件
 * 
 * 读取全局游戏数据全局变量并与值进行比较。
 * 
 * 用法:
 * <pre>
 * GameDataValueCondition c = new GameDataValueCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class GameDataValueCondition extends Condition {
    private short objectIndex;
    private byte compareOp;
    private int threshold;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        objectIndex = dataInput.readShort();
        compareOp = dataInput.readByte();
        threshold = dataInput.readInt();
    }
    
    @Override
    public boolean check(ScriptState state) {
        // The array entry must be a SystemVariable; any other element type fails the cast when
        // check runs.
        SystemVariable gameDataVar = (SystemVariable) PlatformApi.resetEngineState().getGameDataAddin()
                .getSystemVariates()[objectIndex];
        return MathUtils.compareWithOp(gameDataVar.getValue(), compareOp, threshold);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
