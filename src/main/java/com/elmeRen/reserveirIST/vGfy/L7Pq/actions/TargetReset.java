/*
 * Sets an actor's target to an actor found by id during prepare, or to the actor itself when none
 * was found.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import java.io.DataInputStream;

public class TargetReset extends ScriptCondition implements Loadable
{
    private short index;

    @Override
    public void read(final DataInputStream dis) throws Exception {
        this.index = dis.readShort();
    }
    
    @Override
    public void prepare(final BattleActor obj) {
        super.prepare(obj);
        this.defaultValue = findById(obj, this.index);
    }

    @Override
    public int evaluate(final BattleActor obj) {
        this.onStart(obj);
        // The found actor is stored as it is, not passed through obj.resolve as the other
        // conditions do, and evaluate returns 0 every time.
        obj.setTarget((this.defaultValue == null) ? obj : this.defaultValue);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
