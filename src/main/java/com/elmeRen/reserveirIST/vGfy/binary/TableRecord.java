/*
 * Reads one record in fixed order: two ints, a byte, a short, then three arrays, each led by a
 * signed one-byte count. Only the second and third arrays are exposed, and release clears the
 * arrays but keeps the scalar fields.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import java.io.DataInputStream;

public final class TableRecord implements Loadable {
    private int revision;
    private int length;
    private byte mode;
    private short code;
    private short[] listA;
    private short[] listB;
    private short[] listC;

    protected TableRecord(GameDatabase database) {
    }

    @Override
    public Loadable readFrom(DataInputStream inputStream) throws Exception {
        // The read order must match the stream exactly; 4+4+1+2 = 11 header bytes come before the
        // first count, and a misread shifts every later value.
        revision = inputStream.readInt();
        length = inputStream.readInt();
        mode = inputStream.readByte();
        code = inputStream.readShort();

        // As with each count here, zero gives an empty array, and a byte above 127 reads as
        // negative and throws NegativeArraySizeException.
        byte listACount = inputStream.readByte();
        listA = new short[listACount];

        for (int listAIndex = 0; listAIndex < listACount; ++listAIndex) {
            listA[listAIndex] = inputStream.readShort();
        }

        byte listBCount = inputStream.readByte();
        listB = new short[listBCount];

        for (int listBIndex = 0; listBIndex < listBCount; ++listBIndex) {
            listB[listBIndex] = inputStream.readShort();
        }

        byte listCCount = inputStream.readByte();
        listC = new short[listCCount];

        for (int listCIndex = 0; listCIndex < listCCount; ++listCIndex) {
            listC[listCIndex] = inputStream.readShort();
        }

        return this;
    }

    /**
     * Returns the stored array itself, so changes a caller makes reach this record; after release
     * it returns null.
     */
    public short[] getListB() {
        return listB;
    }

    public short[] getListC() {
        return listC;
    }

    @Override
    public void release() {
        listA = null;
        listB = null;
        listC = null;
    }
}
