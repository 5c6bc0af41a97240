/*
 * Loads two arrays of shorts from a stream, each led by a one-byte count, and drops both arrays on
 * release.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import java.io.DataInputStream;

public final class ShortArrayPair implements Loadable {
    private short[] primaryShorts;
    private short[] secondaryShorts;

    protected ShortArrayPair(GameDatabase database) {
    }

    @Override
    public Loadable readFrom(DataInputStream inputStream) throws Exception {
        // The count is a signed byte, so an array holds at most 127 shorts; a byte above 127 reads
        // as negative and the allocation throws NegativeArraySizeException.
        byte primaryCount = inputStream.readByte();
        primaryShorts = new short[primaryCount];

        for (int primaryIndex = 0; primaryIndex < primaryCount; ++primaryIndex) {
            primaryShorts[primaryIndex] = inputStream.readShort();
        }

        // This count comes right after the first array, so counts 2 then 1 take 1+4+1+2 = 8 bytes.
        byte secondaryCount = inputStream.readByte();
        secondaryShorts = new short[secondaryCount];

        for (int secondaryIndex = 0; secondaryIndex < secondaryCount; ++secondaryIndex) {
            secondaryShorts[secondaryIndex] = inputStream.readShort();
        }

        return this;
    }

    @Override
    public void release() {
        primaryShorts = null;
        secondaryShorts = null;
    }
}
