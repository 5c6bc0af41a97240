/*
 * A branch of a script chain has a type that tells the chain how to treat it, a list of boolean
 * steps joined by AND (mode 0) or OR (mode 1), and a list of effects run in order. read builds
 * both lists from the stream through the loader's ScriptLookup. prepare passes the actor to every
 * step and effect, evaluate decides the branch and stores the outcome in result, and execute runs
 * the effects.
 */
package com.elmeRen.reserveirIST.vGfy.script;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

// 包含 condition 和 script5
public final class ScriptBranch extends ValueResolver {

    // 条件关系
    private byte mode;

    /**
     * Holds 1 after a passing evaluation and 0 after a failing one, and the chain writes 2 when it
     * skips this branch. An empty condition list returns true without touching it.
     */
    public byte result;

    /**
     * Only types 4 and 5 read a jump target from the stream; for every other type it stays -1.
     */
    public short jumpTarget = -1;

    // 条件
    private ScriptStep[] conditions;

    // 脚本
    private ScriptCondition[] effects;

    private ScriptLoader lookup;

    public byte type;

    public ScriptBranch(ScriptLoader context) {
        lookup = context;
    }

    public ScriptBranch read(DataInputStream dis) throws Exception {
        // 条件链和分枝Loader
        ScriptLookup loader = lookup.getLookup();

        type = dis.readByte();

        if (type == 4 || type == 5) {
            // The stream stores the index of the branch to run next, and one is taken off because
            // the chain's loop adds one after jumping. For example, a stored 3 becomes 2, and the
            // loop resumes at branch 3.
            jumpTarget = (short) (dis.readShort() - 1);
        }

        mode = dis.readByte();

        short total = dis.readShort();

        conditions = new ScriptStep[total];

        for (int i = 0; i < total; i++) {
            // The id picks the step kind from the lookup, and that step's read consumes its own
            // bytes. The list must therefore be read in order with nothing skipped.
            short id = dis.readShort();
            conditions[i] = loader.getStep(id);

            conditions[i].read(dis);
        }

        total = dis.readShort();

        effects = new ScriptCondition[total];
        for (int i = 0; i < total; i++) {
            short id = dis.readShort();
            effects[i] = loader.getCondition(id);

            effects[i].read(dis);
        }

        return this;

    }

    public void setJumps(short index, short asmId) {

    }

    @Override
    public void prepare(BattleActor actor) {
        for (ScriptStep c : conditions) {
            c.prepare(actor);
        }

        for (ScriptCondition s : effects) {
            s.prepare(actor);
        }
    }

    /**
     * 判断是否满足要求
     */
    public boolean evaluate(BattleActor actor) {
        boolean flag;
        prepare2(actor);

        if (conditions.length == 0) {
            return true;
        }

        // Any mode other than 0 or 1 fails the branch and leaves result unchanged.
        int check = mode;

        // 合取条件
        if (check == 0) {
            flag = true;
            // Stops at the first failing step, so later steps are neither prepared nor evaluated.
            for (int i = 0; i < conditions.length; i++) {

                ScriptStep ck = conditions[i];

                // 设置相关参数
                ck.prepare2(actor);

                if (!ck.evaluate(actor)) {
                    flag = false;
                    break;
                }
            }

            result = ((byte) (flag ? 1 : 0));
            return flag;
        }

        // 析取条件
        if (check == 1) {
            flag = false;
            // Stops at the first passing step, so later steps are not evaluated.
            for (int i = 0; i < conditions.length; i++) {

                ScriptStep ck = conditions[i];

                // 设置相关参数
                ck.prepare2(actor);

                if (ck.evaluate(actor)) {
                    flag = true;
                    break;
                }
            }

            result = ((byte) (flag ? 1 : 0));

            return flag;
        }

        return false;
    }

    public void execute(BattleActor actor) {
        for (int i = 0; i < effects.length; i++) {

            ScriptCondition eff = effects[i];

            eff.prepare2(actor);

            // An effect returning 1 ends the effect list, and the effects after it are not run.
            if (eff.evaluate(actor) == 1) {
                break;
            }
        }
    }


    @Override
    public void release() {
        super.release();

        lookup = null;

        if (conditions != null) {
            for (int i = 0; i < conditions.length; i++) {
                if (conditions[i] != null) {
                    conditions[i].release();
                    conditions[i] = null;
                }
            }
            conditions = null;
        }


        if (effects != null) {
            for (int i = 0; i < effects.length; i++) {
                if (effects[i] != null) {
                    effects[i].release();
                    effects[i] = null;
                }
            }

            effects = null;
        }
    }
}
