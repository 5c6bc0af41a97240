/*
 * Per-instance state of a piece of equipment: its level, a custom int array and, optionally, 39
 * property values that follow the equipment's stat curves. Changing the level adds each curve's
 * change between the old and new level into the property values, capped at the curve maximum. A
 * reset instead rebuilds the values from the new level alone. read and writeTo move the level,
 * custom data and properties through a data stream, and copy duplicates them into a new instance
 * tied to the same equipment.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.common.io.Loadable;
import com.elmeRen.common.io.Saveable;
import com.elmeRen.reserveirIST.config.GameFlags;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class EquipmentData implements Loadable, Saveable, Lifecycle {
    private Equipment equipment;
    private short level;
    private int[] customData;
    private int[] propertyDatas;

    public EquipmentData(Equipment equip, boolean property_flag) {
        equipment = equip;
        if (property_flag)
            propertyDatas = new int[39];
    }

    /**
     * Only entries with a nonzero curve change; each gains f(new) - f(old), or f(new) alone on
     * reset, and is then capped at curve[5], with no minimum applied. For example, curve
     * {0,0,3,0,0,20} from level 4 to 6 adds 18-12 = 6, so a stored 12 becomes 18, under the cap of
     * 20.
     */
    public void updateProperties(int newValue, float[][] statValues, boolean reset) {
        short oldLevel = level;
        level = (short) newValue;
        // Reset allocates a fresh array, so the running deltas start from zero.
        if (reset) propertyDatas = new int[39];

        for (int j = 0; j < propertyDatas.length; j++) {
            float[] curve = statValues[j];
            if (!CurveTable.hasCurve(curve)) continue;

            int delta;
            if (reset)
                delta = CurveTable.evaluate(newValue, curve);
            else
                delta = CurveTable.evaluate(newValue, curve) - CurveTable.evaluate(oldLevel, curve);
            propertyDatas[j] += delta;

            if (propertyDatas[j] > curve[5]) {
                propertyDatas[j] = (int) curve[5];
            }
        }
    }

    public int getMinValue(int i) {
        return (int) equipment.getStatValues()[i][4];
    }

    public int getMaxValue(int i) {
        return (int) equipment.getStatValues()[i][5];
    }

    /**
     * Unlike the stored values, this evaluates the curve from scratch and clamps it to both
     * bounds.
     */
    public int getProperty(int n, int level) {
        int r = CurveTable.evaluate(level, equipment.getStatValues()[n]);
        r = Math.max(getMinValue(n), r);
        return Math.min(getMaxValue(n), r);
    }

    public void setLevel(short newLevel) {
        updateProperties(newLevel, equipment.getStatValues(), false);
    }

    public void addLevel(short value) {
        // The sum is cast to short, so it wraps past 32767.
        setLevel((short) (level + value));
    }

    public short getLevel() {
        return level;
    }

    public void setCustomData(int i, int value) {
        customData[i] = value;
    }

    public int getCustomData(int i) {
        return customData[i];
    }

    public int[] getPropertyDatas() {
        return propertyDatas;
    }

    public Equipment getEquipment() {
        return equipment;
    }

    @Override
    public void read(DataInputStream dis) throws Exception {
        level = dis.readShort();
        // The array is sized from the first count read; later reads into an existing array keep
        // that size and read and drop any surplus ints.
        short count = dis.readShort();
        if (customData == null)
            customData = new int[count];
        for (int i = 0; i < count; i++) {
            if (i < customData.length) {
                customData[i] = dis.readInt();
            } else {
                dis.readInt();
            }
        }
        // Properties are read only when this instance was built with them.
        if (this.propertyDatas != null) {
            // without the flag the stream holds a fixed 32 values and no count
            short n = 32;
            if (GameFlags.debugLevel >= 1) {
                // In this form the stream gives its own count, which must not exceed the 39 slots
                // of the array.
                n = dis.readShort();
            }
            for (int i = 0; i < n; i++) {
                this.propertyDatas[i] = dis.readInt();
            }
        }
    }

    @Override
    public void writeTo(final DataOutputStream dos) throws Exception {
        dos.writeShort(level);
        // The count is written before the values so that read can size the array or skip extra
        // entries.
        dos.writeShort(customData.length);
        for (int i = 0; i < customData.length; i++) {
            dos.writeInt(customData[i]);
        }
        if (propertyDatas != null) {
            dos.writeShort(propertyDatas.length);
            for (int i = 0; i < propertyDatas.length; i++) {
                dos.writeInt(propertyDatas[i]);
            }
        }
    }

    public EquipmentData copy(float[][] statValues) {
        // The copy gets its own arrays, so later changes to either instance do not affect the
        // other.
        final EquipmentData r = new EquipmentData(equipment, true);
        r.level = this.level;

        r.customData = new int[this.customData.length];
        System.arraycopy(this.customData, 0, r.customData, 0, this.customData.length);

        System.arraycopy(this.propertyDatas, 0, r.propertyDatas, 0, this.propertyDatas.length);
        return r;
    }

    @Override
    public void release() {
        customData = null;
        propertyDatas = null;
    }

    public byte getItemType() {
        // Type code 0; Consumable reports 1.
        return 0;
    }
}
