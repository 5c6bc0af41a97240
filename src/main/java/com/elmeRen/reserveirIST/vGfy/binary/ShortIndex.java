/*
 * Reads one short from a stream and keeps it shifted down by one.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import java.io.DataInputStream;

public class ShortIndex implements Loadable {
    private short index;

    public ShortIndex(GameDatabase database) {
    }

    @Override
    public Loadable readFrom(DataInputStream inputStream) throws Exception {
        // stored 1-based, kept 0-based
        index = (short)(inputStream.readShort() - 1);
        return this;
    }

    /**
     * A stored 0 comes back as -1, and a stored -32768 wraps to 32767, since -32769 cast to short
     * is 32767.
     */
    public short getIndex() {
        return index;
    }

    @Override
    public void release() {
    }
}
