/*
 * Holds 39 curves of six floats each: the cubic coefficients, then a minimum and a maximum. When
 * built with the flag set, it also holds one boolean per curve. readFrom reads each curve's six
 * floats followed by its boolean if flags exist. getProperty evaluates a curve at a level and
 * clamps the result to that curve's bounds.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import java.io.DataInputStream;

public class CurveTable implements Loadable {
    private float[][] curves;
    private boolean[] flags;

    public CurveTable(boolean pvFlag) {
        if (pvFlag) {
            flags = new boolean[39];
        }
        curves = new float[39][4 + 2];
    }

    public float[] getCurve(int index) {
        return curves[index];
    }

    public int getMinValue(int index) {
        return (int) curves[index][4];
    }

    public int getMaxValue(int index) {
        return (int) curves[index][5];
    }

    public int getProperty(int index, int level) {
        int v = evaluate(level, getCurve(index));
        v = Math.max(getMinValue(index), v);
        return Math.min(getMaxValue(index), v);
    }

    public boolean isFlagged(int index) {
        // Without a flags array, every index counts as unflagged.
        return flags != null ? flags[index] : false;
    }

    @Override
    public Loadable readFrom(DataInputStream dis) throws Exception {
        for (int i = 0; i < curves.length; i++) {
            for (int j = 0; j < curves[i].length; j++) {
                curves[i][j] = dis.readFloat();
            }
            // Each flag follows its own curve in the stream, so the constructor flag must match
            // the layout of the data being read.
            if (flags != null) {
                flags[i] = dis.readBoolean();
            }
        }
        return this;
    }

    @Override
    public void release() {
        curves = null;
        flags = null;
    }

    /**
     * True when any coefficient is nonzero; the minimum and maximum at [4] and [5] are not
     * considered.
     */
    public static final boolean hasCurve(float[] curve) {
        return curve[0] != 0.0f || curve[1] != 0.0f || curve[2] != 0.0f || curve[3] != 0.0f;
    }

    // cubic polynomial in x with coefficients curve[0..3]
    public static final int evaluate(int x, float[] curve) {
        // Computed in float and truncated toward zero; for example, {0,1,0,5} at x=3 gives 9+5 =
        // 14.
        return (int) (curve[0] * x * x * x + curve[1] * x * x + curve[2] * x + curve[3]);
    }
}
