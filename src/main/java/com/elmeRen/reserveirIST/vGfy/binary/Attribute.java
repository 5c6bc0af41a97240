/*
 * Reads one attribute record from a binary stream and turns its curve into a level-dependent value
 * clamped to the curve's own bounds. The record is an id, a rank, six curve floats and an enabled
 * flag. readArray reads a short count and then that many records in order.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.common.io.Loadable;

import java.io.DataInputStream;

public class Attribute implements Loadable {
    public short attributeId;
    public byte rank;
    public boolean enabled;

    /**
     * Six floats: the cubic coefficients in [0..3] for CurveTable.evaluate, then the minimum at
     * [4] and the maximum at [5].
     */
    private float[] curve;

    @Override
    public void read(DataInputStream dis) throws Exception {
        attributeId = dis.readShort();
        rank = dis.readByte();

        curve = new float[4 + 2];
        for (int i = 0; i < 4 + 2; i++) {
            curve[i] = dis.readFloat();
        }

        enabled = dis.readBoolean();
    }

    /**
     * Evaluates the cubic at the level and then clamps it. For example, curve {0,0,2,1,0,10} at
     * level 7 gives 2*7+1 = 15, which is clamped down to 10.
     */
    public int getClampedValue(int level) {
        int value = CurveTable.evaluate(level, curve);

        if ((float) value < curve[4]) value = (int) curve[4];
        else if ((float) value > curve[5]) value = (int) curve[5];

        return value;
    }

    public static Attribute[] readArray(DataInputStream dis) throws Exception {
        // A count of zero or less returns null rather than an empty array, so callers must check
        // for null.
        Attribute[] attributes = null;
        short count = dis.readShort();
        if (count > 0) {
            attributes = new Attribute[count];
            for (int i = 0; i < count; i++) {
                attributes[i] = new Attribute();
                attributes[i].read(dis);
            }
        }
        return attributes;
    }
}
