/*
 * SparseArray subclass that adds no members, so it behaves exactly like SparseArray.
 */
package com.elmeRen.reservoirIST.sparse;

import android.util.SparseArray;

public class SparseObjectArray<E> extends SparseArray<E> {
}
