/*
 * Holds one string read with readUTF, which takes a two-byte length followed by modified UTF-8
 * bytes; release drops it.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import java.io.DataInputStream;

public final class TextHolder implements Loadable {
    private String text;

    protected TextHolder(GameDatabase database) {
    }

    @Override
    public Loadable readFrom(DataInputStream dis) throws Exception {
        text = dis.readUTF();
        return this;
    }

    public String getText() {
        return text;
    }

    @Override
    public void release() {
        text = null;
    }
}
