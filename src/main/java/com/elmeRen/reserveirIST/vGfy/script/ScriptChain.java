/*
 * Holds the ordered list of branches for one script id, read from the stream and run top to bottom
 * against an actor. Each branch's type picks how it runs: 0 is if, 1 is else-if, 2 is if-and-stop,
 * 3 is else-if-and-stop, 4 is if-and-jump, and 5 is else-if-and-jump. Else-style branches look at
 * the result of the branch just before them.
 */
package com.elmeRen.reserveirIST.vGfy.script;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

import java.io.DataInputStream;

public final class ScriptChain implements Lifecycle {

    private ScriptBranch[] branches;

    private ScriptLoader loader;

    public ScriptChain(ScriptLoader ctx) {
        loader = ctx;
    }

    public ScriptChain read(short asm3id, DataInputStream dis) throws Exception {

        short total = dis.readShort();

        branches = new ScriptBranch[total];

        for (int i = 0; i < total; i++) {
            branches[i] = new ScriptBranch(loader);
            // Each branch is given the chain id and its own index before it reads itself.
            branches[i].setJumps(asm3id, ((short) i));

            branches[i].read(dis);
        }

        return this;
    }

    public void prepare(BattleActor actor) {
        for (int i = 0; i < branches.length; i++) {
            branches[i].prepare(actor);
        }
    }

    public void run(BattleActor actor) {
        // Unknown type values fall through every test, so such a branch is neither evaluated nor
        // given a result.
        for (int i = 0; i < branches.length; i++) {

            ScriptBranch ar = branches[i];

            if (ar.type == 0) {

                if (ar.evaluate(actor)) {
                    ar.execute(actor);
                }

            } else if (ar.type == 1) {

                // 前一分支已命中或已跳过时，本分支标记为跳过
                ScriptBranch pv = branches[i - 1];
                // Types 1, 3 and 5 read branches[i - 1], so they cannot be the first branch.
                // Result 2 passes down a run of else-branches: after a hit at index 0, a type 1 at
                // index 1 and another at index 2 are both marked 2 and not evaluated.
                if (pv.result == 1 || pv.result == 2) {
                    ar.result = (byte) 2;
                } else {
                    if (ar.evaluate(actor)) {
                        ar.execute(actor);
                    }
                }
            } else if (ar.type == 2) {

                // 命中后结束整条链
                if (ar.evaluate(actor)) {
                    ar.execute(actor);
                    break;
                }


            } else if (ar.type == 3) {

                ScriptBranch pv = branches[i - 1];
                if (pv.result == 1 || pv.result == 2) {
                    ar.result = (byte) 2;
                } else {
                    if (ar.evaluate(actor)) {
                        ar.execute(actor);
                        break;
                    }
                }
            }  // goto 跳跃
            else if (ar.type == 4) {
                if (ar.evaluate(actor)) {
                    ar.execute(actor);

                    // Setting i to jumpTarget makes the loop's i++ run branch jumpTarget + 1 next.
                    // A jump may point backwards as well as forwards.
                    i = ar.jumpTarget;
                }
            } else if (ar.type == 5) {

                ScriptBranch pv = branches[i - 1];
                if (pv.result == 1 || pv.result == 2) {
                    ar.result = (byte) 2;
                } else {
                    if (ar.evaluate(actor)) {
                        ar.execute(actor);

                        i = ar.jumpTarget;
                    }
                }
            }
        }
    }

    @Override
    public void release() {
        loader = null;

        if (branches != null) {
            for (int i = 0; i < branches.length; i++) {
                if (branches[i] != null) {
                    branches[i].release();
                    branches[i] = null;
                }
            }
            branches = null;
        }
    }

}
