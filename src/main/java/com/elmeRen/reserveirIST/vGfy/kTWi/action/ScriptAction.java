/*
 * Wraps a ScriptCommand. read builds a new one and lets it load itself from the stream, perform
 * runs it against the script state, and release clears and drops it. Perform returns 0 whether or
 * not a command is present.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.bridge.ScriptCommand;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;

import java.io.DataInputStream;

public class ScriptAction extends Action {

    public ScriptAction() {
    }

    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        innerAction = new ScriptCommand();
        innerAction.load(datainputstream);
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        // Before read, or after release, innerAction is null and perform does nothing.
        if (innerAction != null) {
            innerAction.execute(scriptstate);
        }
        return 0;
    }

    @Override
    public void release() {
        // The superclass release runs first, then the command is cleared and the reference set to
        // null, so a second call skips the block.
        super.release();
        if (innerAction != null) {
            innerAction.clear();
            innerAction = null;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private ScriptCommand innerAction;
}
