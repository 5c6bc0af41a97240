/*
 * Keyword record: reads a text id, then a byte count and that many int tags. Its text comes from
 * the engine's text lookup on each call. The type is not in the stream; it is set afterward
 * through setType, which keeps only the low byte.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.reserveirIST.engine.PlatformApi;

import java.io.DataInputStream;

public final class Keyword implements Loadable {
    private byte type;

    private int textId;
    private int[] tags;

    protected Keyword(GameDatabase database) {
    }

    @Override
    public Loadable readFrom(DataInputStream dis) throws Exception {
        textId = dis.readInt();

        byte tagCount = dis.readByte();
        // readByte is signed, so a count above 127 in the stream reads as negative and this
        // allocation throws.
        tags = new int[tagCount];
        for (int i = 0; i < tagCount; i++) {
            tags[i] = dis.readInt();
        }

        return this;
    }

    public String getText2() {
        return PlatformApi.resetEngineState().getText(textId);
    }

    public int[] getTags() {
        return tags;
    }

    public byte getType() {
        return type;
    }

    public void setType(int type) {
        this.type = (byte) type;
    }

    @Override
    public void release() {
        tags = null;
    }
}
