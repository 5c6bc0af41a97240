/*
 * A step that checks a target actor chosen by targetId, falling back to the acting actor when no
 * target is found.
 */
package com.elmeRen.reserveirIST.vGfy.script;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.util.List;

// findById 绑定
public abstract class ScriptCheck extends ScriptStep {

    protected short targetId;

    @Override
    public void prepare(BattleActor ctx) {
        super.prepare(ctx);

        defaultValue = findById(ctx, targetId);
    }

    @Override
    public boolean evaluate(BattleActor actor) {
        onStart(actor);

        BattleActor ctx = lookup(actor, targetId);
        if (ctx == null) {
            ctx = actor;
        } else {
            ctx = actor.resolve(ctx);
        }

        // A type code other than -1 replaces the target with a list taken from the acting actor,
        // and only that list's first entry is checked. A null or empty list fails.
        byte flag = BattleActor.getTypeCode(ctx);

        if (flag != -1) {
            List<BattleActor> targets = actor.getList(flag);

            if (targets != null && targets.size() > 0) {
                return check(targets.get(0));
            } else {
                return false;
            }
        } else {
            return check(ctx);
        }
    }

    protected abstract boolean check(BattleActor item);
}
