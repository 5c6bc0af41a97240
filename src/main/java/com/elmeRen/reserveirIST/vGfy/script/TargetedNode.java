/*
 * An effect applied to a target chosen by targetId, or to the acting actor when none is found. It
 * always returns 0, so it never stops a branch's effect list.
 */
package com.elmeRen.reserveirIST.vGfy.script;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.util.List;

// findById 绑定
public abstract class TargetedNode extends ScriptCondition {

    protected short targetId;

    @Override
    public void prepare(BattleActor ctx) {
        super.prepare(ctx);

        defaultValue = findById(ctx, targetId);
    }

    @Override
    public int evaluate(BattleActor actor) {
        onStart(actor);

        BattleActor ctx = lookup(actor, targetId);
        if (ctx == null) {
            ctx = actor;
        } else {
            ctx = actor.resolve(ctx);
        }

        byte flag = BattleActor.getTypeCode(ctx);

        // With a type code, applyTo runs once for each actor in the list, in list order. A null
        // list means no calls.
        if (flag != -1) {
            List<BattleActor> targets = actor.getList(flag);

            int sz = targets == null ? 0 : targets.size();

            for (int i = 0; i < sz; i++) {
                applyTo(actor, targets.get(i));
            }
        } else {
            applyTo(actor, ctx);
        }

        return 0;
    }

    protected abstract void applyTo(BattleActor actor, BattleActor value);

}
