/*
 * SparseIntArray whose single-argument get returns -1 rather than 0 for a missing key; delete and
 * the two-argument get delegate unchanged.
 */
package com.elmeRen.reservoirIST.sparse;

import android.util.SparseIntArray;

public class SparseIntMap extends SparseIntArray {

    @Override
    public void delete(int key) {
        super.delete(key);
    }

    @Override
    public int get(int key) {
        return super.get(key, -1);
    }

    @Override
    public int get(int key, int defaultValue) {
        return super.get(key, defaultValue);
    }
}
