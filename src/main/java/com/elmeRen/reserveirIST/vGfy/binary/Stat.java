/*
 * Stat record: reads a name text id, a type byte and a description text id. The name and
 * description are looked up on each call, with the player name substituted in. The value is
 * runtime state that is not read from the stream and is set through setValue.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;

public final class Stat implements Loadable {
    private int nameId;
    private byte type;

    private int descriptionId;
    private short value;

    protected Stat(GameDatabase database) {
    }

    @Override
    public Loadable readFrom(DataInputStream dis) throws Exception {
        nameId = dis.readInt();
        type = dis.readByte();
        descriptionId = dis.readInt();
        return this;
    }

    public String getName() {
        return ScriptUtils.replacePlayerName(PlatformApi.resetEngineState().getText(nameId));
    }

    public byte getType() {
        return type;
    }

    public String getDescription() {
        return ScriptUtils.replacePlayerName(PlatformApi.resetEngineState().getText(descriptionId));
    }

    public short getValue() {
        return value;
    }

    public void setValue(short value) {
        this.value = value;
    }

    @Override
    public void release() {
    }
}
