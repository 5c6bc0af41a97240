/*
 * Reads a goods index, an operator byte and a short count threshold. On check, it looks up the
 * goods entry in gameData and returns false unless the current inventory holds it. Otherwise it
 * compares the entry's own getCount() with the threshold. The script state is not used.
 */
package com.elmeRen.reserveirIST.condition;

import com.elmeRen.reserveirIST.script.Condition;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.binary.Consumable;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory2;
import com.elmeRen.signal.MathUtils;

import java.io.DataInputStream;

/**
 * 物品数量条件
 * 
 * 检查背包中的物品数量。
 * 
 * 用法:
 * <pre>
 * GoodsCountCondition c = new GoodsCountCondition();
 * c.read(inputStream);
 * boolean result = c.check(state);
 * </pre>
 */
public class GoodsCountCondition extends Condition {
    private short goodsIndex;
    private byte compareOp;
    private short countThreshold;
    
    @Override
    public void read(DataInputStream dataInput) throws Exception {
        goodsIndex = dataInput.readShort();
        compareOp = dataInput.readByte();
        countThreshold = dataInput.readShort();
    }
    
    @Override
    public boolean check(ScriptState state) {
        Inventory2 inventory = WorldMap.getCurrentObject();
        Consumable item = (Consumable) gameData.getGoodsDatas()[goodsIndex];
        
        // 检查物品是否可用
        if (!inventory.hasGoods(item)) {
            // This returns false whatever compareOp is, so the count comparison is only reached
            // for items the inventory reports as present.
            return false;
        }
        
        // 与数量进行比较
        return MathUtils.compareWithOp(item.getCount(), compareOp, countThreshold);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
