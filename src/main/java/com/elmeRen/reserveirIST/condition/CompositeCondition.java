/*
 * Evaluates value1 arithmeticOp value2 and then compares that result with value3 using compareOp.
 * value1 always comes from getValue3, while value2 and value3 each come either from getValue3 or
 * from an inline int constant. read decodes a variable-length record whose shape follows two
 * boolean flags, and check branches on the same flags to pick each operand.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.signal.MathUtils;

import java.io.DataInputStream;

/**
 * 复合条件
 * 
 * 比较多个值的复杂条件。
 * 
 * 用法:
 * <pre>
 * CompositeCondition c = new CompositeCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class CompositeCondition extends Condition {
    /**
     * read leaves untouched the fields of whichever source a flag did not select; check ignores
     * them because it branches on the same flag.
     */
    private short objectIndex1;
    private byte valueType1;
    private short valueParam1;
    private byte arithmeticOp;
    private boolean hasSecondSource;
    private short objectIndex2;
    private byte valueType2;
    private short valueParam2;
    private int objectConstant2;
    private byte compareOp;
    private boolean hasThirdSource;
    private short objectIndex3;
    private byte valueType3;
    private short valueParam3;
    private int objectConstant3;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        // 第一个值的参数及算术运算符
        objectIndex1 = dataInput.readShort();
        valueType1 = dataInput.readByte();
        valueParam1 = dataInput.readShort();
        arithmeticOp = dataInput.readByte();
        
        // 第二个值：来自变量或常量
        hasSecondSource = dataInput.readBoolean();
        
        // The two branches consume different lengths: a reference is a short, a byte and a short
        // (5 bytes), while a constant is one int (4 bytes). The whole record therefore spans 17 to
        // 19 bytes, and the order of reads must match the stream exactly.
        if (hasSecondSource) {
            objectIndex2 = dataInput.readShort();
            valueType2 = dataInput.readByte();
            valueParam2 = dataInput.readShort();
        } else {
            // 常量值
            objectConstant2 = dataInput.readInt();
        }
        
        compareOp = dataInput.readByte();
        hasThirdSource = dataInput.readBoolean();
        
        if (hasThirdSource) {
            objectIndex3 = dataInput.readShort();
            valueType3 = dataInput.readByte();
            valueParam3 = dataInput.readShort();
        } else {
            // 常量值
            objectConstant3 = dataInput.readInt();
        }
    }
    
    @Override
    public boolean check(ScriptState state) {
        // The script state must be a BattleActor; every getValue3 lookup uses its map.
        WorldMap map = ((BattleActor)state).getWorldMap();
        
        // 解析三个值
        int value1 = getValue3(map, objectIndex1, valueType1, valueParam1);
        int value2;
        if (hasSecondSource) {
            value2 = getValue3(map,  objectIndex2, valueType2, valueParam2);
        } else {
            value2 = objectConstant2;
        }
        
        int value3;
        if (hasThirdSource) {
            value3 = getValue3(map,  objectIndex3, valueType3, valueParam3);
        } else {
            value3 = objectConstant3;
        }
        
        // result = value1 <arithmeticOp> value2
        int result = MathUtils.applyOperation(value1, arithmeticOp, value2);
        
        // 与第三个值比较
        return MathUtils.compareWithOp(result, compareOp, value3);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
