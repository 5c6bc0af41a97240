/*
 * Skips two shorts in the stream and does nothing when performed, returning 0.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;

import java.io.DataInputStream;

public class NoOpAction extends Action {

    /**
     * The two reads consume and discard four bytes, so the next instruction starts at the right
     * offset.
     */
    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        datainputstream.readShort();
        datainputstream.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        return 0;
    }
}
