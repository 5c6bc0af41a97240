/*
 * Picks, from the actor list held in the evaluating actor's script state, the first actor that
 * passes a kind filter and a set of child conditions, then registers it through addReplaceActor.
 * read builds the filter fields and the children from a stream. prepare stores the actor list,
 * looks up the receiving target by actionType and lets each child resolve its own operand targets.
 * evaluate then scans the list. Children are inner classes whose owner is the branch, so their
 * target and value lookups go through it.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;
import java.util.ArrayList;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Creature;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import com.elmeRen.signal.MathUtils;

public class ActionBranch extends ScriptCondition implements Loadable {
    private short actionType;
    private byte kind;
    private byte subType;
    private byte mode;
    /**
     * Built in read and emptied in release; the branch's mode decides whether all or any of them
     * must hold.
     */
    private Condition[] children;
    /**
     * Set in prepare from actionType; when it is null, evaluate passes the evaluating actor as the
     * first argument of addReplaceActor instead.
     */
    private BattleActor target;
    /**
     * Only assigned in prepare, so prepare must run before evaluate.
     */
    private ArrayList<BattleActor> actors;

    @Override
    public void read(DataInputStream dis) throws Exception {
        // Stream layout: short actionType, byte kind, a subType byte only when kind is 7, byte
        // mode, short child count, then for each child a type byte (0 state, 1 flag) followed by
        // that child's own fields.
        actionType = dis.readShort();
        kind = dis.readByte();
        if (kind == 7) {
            subType = dis.readByte();
        }
        mode = dis.readByte();
        short size = dis.readShort();
        children = new Condition[size];
        for (int i = 0; i < size; i++) {
            byte dataType = dis.readByte();
            if (dataType == 0) {
                children[i] = new StateCondition(this);
            } else if (dataType == 1) {
                children[i] = new FlagCondition(this);
            }
            // Each child reads its fields straight after its type byte, so children must be read
            // in stream order.
            children[i].read(dis);
        }
    }

    @Override
    public void prepare(BattleActor actor) {
        super.prepare(actor);
        this.actors = actor.getScriptState().getActors();
        this.target = findById(actor, actionType);
        // Children resolve their operand targets once per prepare, not once per candidate in
        // evaluate.
        for (Condition c : children) {
            c.apply(actor);
        }
    }

    // kind -1 accepts every actor; for kind 7, sub type -3 needs a non-negative creature kind and -2 accepts any
    private boolean matchesSubType(BattleActor object) {
        if (kind == -1) {
            return true;
        }
        // Slot 0 of baseInfo must equal kind. For kind 7 the candidate is cast to Creature, so
        // every actor whose slot 0 is 7 must be a Creature. Example: kind 7 with sub type 4
        // accepts a creature of kind 4 and rejects one of kind 5.
        if (object.baseInfo[0] == kind) {
            if (kind == 7) {
                if (subType == -3) {
                    if (((Creature) object).getKind() <= -1) {
                        return false;
                    }
                    return true;
                } else if ((subType == -2) || (subType == ((Creature) object).getKind())) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    // mode 0: every condition must hold for the candidate; mode 1: any condition holding for the candidate is enough
    private boolean checkConditions(BattleActor actor, BattleActor object) {
        // Any mode other than 0 or 1 rejects every candidate.
        switch (mode) {
            case 0:
                // With no children this loop never runs, so mode 0 lets every kind-matching
                // candidate pass.
                for (int i = 0; i < children.length; i++) {
                    if (!children[i].matches(object)) {
                        return false;
                    }
                }
                return true;
            case 1:
                // Tests the candidate; with no children it is always false.
                for (int i = 0; i < children.length; i++) {
                    if (children[i].matches(object)) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public int evaluate(BattleActor actor) {
        // onStart runs before the scan, even when no candidate ends up matching.
        onStart(actor);

        BattleActor action = (target == null) ? actor : target;
        // Candidates are tried in list order, and the break means only the first one passing both
        // filters is registered.
        for (BattleActor object : actors) {
            if (matchesSubType(object)) {
                if (checkConditions(actor, object)) {
                    actor.addReplaceActor(action, object);
                    break;
                }
            }
        }

        // Returns 0 whether or not a match was found, so the result does not tell the two cases
        // apart.
        return 0;
    }

    @Override
    public void release() {
        super.release();
        for (int i = 0; i < children.length; i++) {
            children[i] = null;
        }
        // After this, children is null, so read has to run again before prepare or evaluate.
        children = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Base of the branch's children: apply runs in prepare with the evaluating actor, and matches
     * runs once per candidate in evaluate.
     */
    public abstract class Condition implements Loadable {
        protected ScriptCondition owner;

        public Condition(ScriptCondition owner) {
            this.owner = owner;
        }

        public abstract void apply(BattleActor actor);

        public abstract boolean matches(BattleActor object);
    }

    /**
     * Combines a value read from the candidate with a left operand through mode, then compares
     * that result with a right operand through op. Each operand is either a constant from the
     * stream or a value read from another actor.
     */
    public class StateCondition extends Condition {
        public byte type;
        public short index;
        public byte op;
        /**
         * Shadows the branch's mode: inside this class, mode selects the combining operation, not
         * the all-or-any rule.
         */
        public byte mode;

        public boolean hasFirst;
        public short firstX;
        public byte firstParam;
        public short firstY;
        public int constValue;

        public boolean hasSecond;
        public short secondX;
        public byte secondParam;
        public short secondY;
        public int intValue;

        /**
         * Assigned in apply only when the matching has flag is true; otherwise matches uses the
         * constant operand and never reads them.
         */
        private BattleActor firstTarget;
        private BattleActor secondTarget;

        public StateCondition(ScriptCondition owner) {
            super(owner);
        }

        @Override
        public void apply(BattleActor actor) {
            if (hasFirst) {
                // Targets are looked up with the X and Param fields, while matches reads values
                // with Param and Y, so Param is used in both steps.
                firstTarget = owner.findTarget(actor, firstX, firstParam);
            }
            if (hasSecond) {
                secondTarget = owner.findTarget(actor, secondX, secondParam);
            }
        }

        @Override
        public void read(DataInputStream dis) throws Exception {
            type = dis.readByte();
            index = dis.readShort();
            op = dis.readByte();
            mode = dis.readByte();
            // Each operand is either a reference (short, byte, short) or one int constant, chosen
            // by the boolean just read.
            hasFirst = dis.readBoolean();
            if (hasFirst) {
                firstX = dis.readShort();
                firstParam = dis.readByte();
                firstY = dis.readShort();
            } else {
                constValue = dis.readInt();
            }

            hasSecond = dis.readBoolean();
            if (hasSecond) {
                secondX = dis.readShort();
                secondParam = dis.readByte();
                secondY = dis.readShort();
            } else {
                intValue = dis.readInt();
            }
        }

        @Override
        public boolean matches(BattleActor actor) {
            // Despite its name, the parameter is the candidate, so the current value comes from
            // the actor under test, not the evaluating one.
            int current = owner.getValue2(actor, type, index);
            int left = hasFirst ? owner.getValue2(firstTarget, firstParam, firstY) : constValue;
            int right = hasSecond ? owner.getValue2(secondTarget, secondParam, secondY) : intValue;
            // Current is combined with left first, and only that result is compared with right.
            int value = MathUtils.applyOperation(current, mode, left);
            return MathUtils.compareWithOp(value, op, right);
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Tests one bit of the candidate's flags against an expected boolean; it has no targets to
     * resolve, so apply does nothing.
     */
    public class FlagCondition extends Condition {
        public byte bit;
        public boolean expected;

        public FlagCondition(ScriptCondition owner) {
            super(owner);
        }

        @Override
        public void apply(BattleActor actor) {
        }

        @Override
        public void read(DataInputStream dis) throws Exception {
            bit = dis.readByte();
            expected = dis.readBoolean();
        }

        @Override
        public boolean matches(BattleActor actor) {
            // bit selects the mask: bit 3 gives 1 << 3 = 8. Java uses only the low five bits of an
            // int shift count, so a bit of 32 or more wraps around.
            boolean current = actor.checkFlag(1 << bit);
            return current == expected;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
