/*
 * Loads a count-prefixed list of SpritePartList entries that all share one Sprite and gives
 * indexed access to them. read must run before getEntry or release, since entries is null until
 * then.
 */
package com.elmeRen.reserveirIST.vGfy.scripting;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.U7pN.base.Lifecycle;

import java.io.DataInputStream;

public class ObjectArray implements Loadable, Lifecycle {
    private Sprite resources;
    private SpritePartList[] entries;

    public ObjectArray(Sprite resources) {
        this.resources = resources;
    }

    public SpritePartList getEntry(int index) {
        return entries[index];
    }

    @Override
    public void read(DataInputStream reader) throws Exception {
        // The count is a signed short, so no more than 32767 entries fit, and a negative count
        // throws when the array is created.
        int count = reader.readShort();
        entries = new SpritePartList[count];
        for (int i = 0; i < count; i++) {
            entries[i] = new SpritePartList(resources);
            entries[i].read(reader);
        }
    }

    @Override
    public void release() {
        for (int i = 0; i < entries.length; i++) {
            // Each entry is released and nulled, then the array itself is dropped, so getEntry
            // must not be called after release.
            entries[i].release();
            entries[i] = null;
        }
        entries = null;
    }

}
