/*
 * An effect node. read loads its parameters from the stream, and evaluate returns 1 to stop the
 * branch's remaining effects.
 */
package com.elmeRen.reserveirIST.vGfy.script;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public abstract class ScriptCondition extends ValueResolver {

    public abstract void read(DataInputStream dis) throws Exception;

    public abstract int evaluate(BattleActor actor);

    @Override
    public void release() {
        defaultValue = null;
        super.release();
    }
}
