/*
 * Reads a name text id and then a description text id, and resolves each to a string through the
 * engine's text lookup on every call. The database argument is not kept.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.reserveirIST.engine.PlatformApi;

import java.io.DataInputStream;

public final class Descriptor implements Loadable {
    private int nameId;
    private int descriptionId;

    protected Descriptor(GameDatabase database) {
    }

    @Override
    public Loadable readFrom(DataInputStream dis) throws Exception {
        nameId = dis.readInt();
        descriptionId = dis.readInt();
        return this;
    }

    public String getName() {
        return PlatformApi.resetEngineState().getText(nameId);
    }

    public String getDescription() {
        return PlatformApi.resetEngineState().getText(descriptionId);
    }

    @Override
    public void release() {
    }
}
