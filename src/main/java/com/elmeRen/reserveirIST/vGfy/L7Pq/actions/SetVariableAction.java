/*
 * Stores a constant int in one variable of the evaluating actor's script state. The variable id
 * and value come from the stream, and evaluate writes them each time it runs.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;

public class SetVariableAction extends ScriptCondition implements Loadable {
    private short variableId;
    private int value;

    @Override
    public void read(DataInputStream dis) throws Exception {
        variableId = dis.readShort();
        value = dis.readInt();
    }

    @Override
    public void prepare(BattleActor actor) {
        super.prepare(actor);
    }

    @Override
    public int evaluate(BattleActor actor) {
        actor.getScriptState().setVariable(variableId, value);
        // Always returns 0; unlike the branch and tips actions, it does not call onStart first.
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
