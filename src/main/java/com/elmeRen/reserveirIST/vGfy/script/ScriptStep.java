/*
 * A condition node. read loads its parameters from the stream, and evaluate answers true or false
 * for an actor within a branch.
 */
package com.elmeRen.reserveirIST.vGfy.script;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public abstract class ScriptStep extends ValueResolver {

    public abstract void read(DataInputStream dis) throws Exception;

    public abstract boolean evaluate(BattleActor actor);

    @Override
    public void release() {
        super.release();

        defaultValue = null;
    }
}
