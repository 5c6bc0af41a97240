package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import com.elmeRen.signal.MathUtils;
import java.io.DataInputStream;
import java.util.List;

/**
 * Condition node that combines values read from a second and a third actor with one
 * operator and applies the result to a variable of the first actor through
 * {@link ScriptUtils#applyVariableOp}. Operation kinds 3, 4, 6 and 7 are applied
 * without an actor. When any actor resolves to a list, the operation runs once per
 * list entry. Actors are resolved against the context layer first; unresolved IDs fall
 * back to the load-time context targets.
 */
public class LinkedEffect extends ScriptCondition {

    private short varIndex;
    private byte opKind;
    private byte flags;

    private short firstId = -1;
    private BattleActor firstTarget;

    private short secondId = -1;
    private BattleActor secondTarget;
    private byte secondValueKind;
    private short secondValueIndex;

    private byte operator;

    private short thirdId = -1;
    private BattleActor thirdTarget;
    private byte thirdValueKind;
    private short thirdValueIndex;

    /**
     * Reads this condition's parameters from {@code stream}: first actor ID, operation
     * kind, variable index, flags, second actor ID, second value kind and index,
     * the operator, third actor ID, third value kind, and third value index.
     *
     * @param stream the data stream positioned at the start of this condition block
     * @throws Exception if parsing fails
     */
    @Override
    public void read(DataInputStream stream) throws Exception {
        // The stream holds a 4-byte first block, then two 5-byte operand blocks separated by the
        // operator byte.
        this.firstId = stream.readShort(); // id
        this.opKind = stream.readByte(); // operation
        this.varIndex = stream.readShort(); // var index
        this.flags = stream.readByte();

        this.secondId = stream.readShort(); // id
        this.secondValueKind = stream.readByte(); // type
        this.secondValueIndex = stream.readShort(); // value index
        this.operator = stream.readByte(); // operator
        this.thirdId = stream.readShort(); // id
        this.thirdValueKind = stream.readByte(); // type
        this.thirdValueIndex = stream.readShort(); // value index
    }

    /**
     * Resolves the first, second, and third actor targets by ID in the context layer.
     *
     * @param actor the actor that owns this condition node
     */
    @Override
    public void prepare(BattleActor actor) {
        super.prepare(actor);

        this.firstTarget = findTarget(actor, this.firstId, this.opKind);
        this.secondTarget = findTarget(actor, this.secondId, this.secondValueKind);
        this.thirdTarget = findTarget(actor, this.thirdId, this.thirdValueKind);
    }


    /**
     * Computes {@code op(second, third)} for each resolved triple and applies the result
     * through {@link #applyLinkedTriple}. Returns early when a required list is missing
     * or empty.
     *
     * @param source the actor that owns this condition node
     * @return always 0
     */
    @Override
    public int evaluate(BattleActor source) {
        this.onStart(source);

        // IDs found in the runtime context take priority; the targets resolved in prepare are only
        // a fallback.
        BattleActor first = source.findRelated(this.firstId);
        if (first == null) {
            first = this.firstTarget;
        }

        BattleActor second = source.findRelated(this.secondId);
        if (second == null) {
            second = this.secondTarget;
        }

        BattleActor third = source.findRelated(this.thirdId);
        if (third == null) {
            third = this.thirdTarget;
        }

        // A missing actor falls back to the source rather than skipping the operation.
        BattleActor firstResolved = (first == null) ? source : source.resolve(first);
        BattleActor secondResolved = (second == null) ? source : source.resolve(second);
        BattleActor thirdResolved = (third == null) ? source : source.resolve(third);

        byte firstType = BattleActor.getTypeCode(firstResolved);
        byte secondType = BattleActor.getTypeCode(secondResolved);
        byte thirdType = BattleActor.getTypeCode(thirdResolved);

        List<BattleActor> firstList = source.getList(firstType);
        List<BattleActor> secondList = source.getList(secondType);
        List<BattleActor> thirdList = source.getList(thirdType);

        // A type code of -1 means a single actor, not a list, so one application suffices.
        if (firstType == -1 && secondType == -1 && thirdType == -1) {
            applyLinkedTriple(firstResolved, secondResolved, thirdResolved);
        } else {
            // Variable loop based on lists
            int iterationCount = 0;

            // Check first element
            if (firstType != -1) {
                // Any list-typed actor with a null or empty list aborts the whole evaluation and
                // returns 0.
                if (firstList == null || firstList.size() <= 0) {
                    return 0;
                }
                if (firstList.size() > 0) {
                    iterationCount = firstList.size();
                }
            }

            // Check second element
            if (secondType != -1) {
                if (secondList == null || secondList.size() <= 0) {
                    return 0;
                }
                if (iterationCount == 0 || iterationCount > secondList.size()) {
                    iterationCount = secondList.size();
                }
            }

            // Check third element
            if (thirdType != -1) {
                if (thirdList == null || thirdList.size() <= 0) {
                    return 0;
                }
                if (iterationCount == 0 || iterationCount > thirdList.size()) {
                    iterationCount = thirdList.size();
                }
            }

            // The count is the shortest list-typed list, so none of them is indexed past its
            // end.
            for (int itr = 0; itr < iterationCount; itr++) {
                // The list is chosen by the non-null test, not by the type code, so a list for a
                // -1 type is still iterated.
                BattleActor evalFirst = firstList != null ? firstList.get(itr) : firstResolved;
                BattleActor evalSecond = secondList != null ? secondList.get(itr) : secondResolved;
                BattleActor evalThird = thirdList != null ? thirdList.get(itr) : thirdResolved;
                applyLinkedTriple(evalFirst, evalSecond, evalThird);
            }
        }

        return 0;
    }

    /**
     * Evaluates the second and third values, applies {@link #operator} to them, and
     * passes the result to {@link ScriptUtils#applyVariableOp}. Operation kinds 3, 4,
     * 6 and 7 are applied without an actor; all others on the first actor.
     *
     * @param trioFirst  the resolved first actor for this iteration
     * @param trioSecond the resolved second actor for this iteration
     * @param trioThird  the resolved third actor for this iteration
     */
    private void applyLinkedTriple(BattleActor trioFirst, BattleActor trioSecond, BattleActor trioThird) {
        final int segundoValue = this.getValue2(trioSecond, this.secondValueKind, this.secondValueIndex);
        final int tercerValue = this.getValue2(trioThird, this.thirdValueKind, this.thirdValueIndex);

        // Integer.MIN_VALUE from getValue2 marks an unreadable value, and the operation is
        // skipped.
        if (segundoValue != Integer.MIN_VALUE && tercerValue != Integer.MIN_VALUE) {
            final int resultado = MathUtils.applyOperation(segundoValue, this.operator, tercerValue);

            switch (this.opKind) {
                // These operation kinds receive no actor, so firstResolved has no effect on them.
                case 3:
                case 4:
                case 6:
                case 7:
                    ScriptUtils.applyVariableOp(null, this.opKind, this.varIndex, resultado, this.flags);
                    break;
                default:
                    ScriptUtils.applyVariableOp(trioFirst, this.opKind, this.varIndex, resultado, this.flags);
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
