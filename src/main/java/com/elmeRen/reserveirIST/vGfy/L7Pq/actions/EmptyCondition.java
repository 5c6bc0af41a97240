/*
 * A condition that reads nothing from the stream and evaluates to 0 for any actor, with no side
 * effects.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import java.io.DataInputStream;

public class EmptyCondition extends ScriptCondition
{
    @Override
    public void read(final DataInputStream dis) throws Exception {
    }

    @Override
    public int evaluate(final BattleActor battleActor) {
        return 0;
    }
}
