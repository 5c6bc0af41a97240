/*
 * Lifecycle types that fill themselves from a data stream; the implementations shown return
 * themselves from readFrom.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.U7pN.base.Lifecycle;

import java.io.DataInputStream;

public interface Loadable extends Lifecycle {
    public Loadable readFrom(DataInputStream dis) throws Exception;
}
