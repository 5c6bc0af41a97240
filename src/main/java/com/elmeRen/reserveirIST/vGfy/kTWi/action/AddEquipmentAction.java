/*
 * Script action that reads three shorts from the stream, throws away the first, and on perform
 * hands the remaining equipment id and count to the current world map object. It ignores the
 * script state it is given and always returns 0.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;

import java.io.DataInputStream;

/**
 * 添加装备 / 设备动作
 * <p>
 * 指令结构: 未使用字段(short) + 装备编号(short) + 数量(short)
 */
public class AddEquipmentAction extends Action {

    /** 待添加的装备/设备 ID */
    private short equipmentId;

    /** 添加数量 */
    private short equipmentCount;

    /**
     * Consumes exactly six bytes, so the stream stays aligned for the next instruction even though
     * the first short is discarded.
     */
    @Override
    public void read(DataInputStream is) throws Exception {
        is.readShort();   // 跳过未使用的字段
        equipmentId = is.readShort();   // 装备 / 设备编号
        equipmentCount = is.readShort();   // 添加数量
    }

    @Override
    public byte perform(ScriptState state) {
        // 向当前世界中的地图对象添加装备
        WorldMap.getCurrentObject().addEquipment(equipmentId, equipmentCount);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
