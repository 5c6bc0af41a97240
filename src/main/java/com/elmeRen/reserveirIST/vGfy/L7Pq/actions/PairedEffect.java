package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.reserveirIST.script2.ScriptUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import com.elmeRen.signal.MathUtils;
import java.io.DataInputStream;
import java.util.List;

/**
 * Condition node that combines a value read from a second actor with a preloaded
 * numeric amount using one operator, and applies the result to a variable of the first
 * actor through {@link ScriptUtils#applyVariableOp}. Operation kinds 3 and 4 are
 * applied without an actor. When any actor resolves to a list, the operation runs once
 * per list entry. Actors are resolved against the context layer first; unresolved IDs
 * fall back to the load-time context targets.
 */
public class PairedEffect extends ScriptCondition {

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
    private int amountValue;

    /**
     * Reads this condition's parameters from {@code stream}: first actor ID, operation
     * kind, variable index, flags, second actor ID, second value kind and index,
     * the operator, and the integer operand.
     *
     * @param stream the data stream positioned at the start of this condition block
     * @throws Exception if parsing fails
     */
    @Override
    public void read(DataInputStream stream) throws Exception {
        this.firstId = stream.readShort(); // id
        this.opKind = stream.readByte(); // operation
        this.varIndex = stream.readShort(); // var index
        this.flags = stream.readByte();

        this.secondId = stream.readShort(); // id
        this.secondValueKind = stream.readByte(); // type
        this.secondValueIndex = stream.readShort(); // value index
        this.operator = stream.readByte(); // operator
        // The integer operand replaces a third actor block and is read as four bytes.
        this.amountValue = stream.readInt(); // value
    }

    /**
     * Resolves the first and second actor targets by ID in the context layer.
     *
     * @param actor the actor that owns this condition node
     */
    @Override
    public void prepare(BattleActor actor) {
        super.prepare(actor);

        this.firstTarget = findTarget(actor, this.firstId, this.opKind);
        this.secondTarget = findTarget(actor, this.secondId, this.secondValueKind);
    }

    /**
     * Computes {@code op(second, amountValue)} for each resolved pair and applies the
     * result through {@link #applyPairedPair}. Returns early when a required list is
     * missing or empty.
     *
     * @param source the actor that owns this condition node
     * @return always 0
     */
    @Override
    public int evaluate(BattleActor source) {
        this.onStart(source);

        // Context lookup takes precedence over the target stored by prepare.
        BattleActor first = source.findRelated(this.firstId);
        if (first == null) {
            first = this.firstTarget;
        }

        BattleActor second = source.findRelated(this.secondId);
        if (second == null) {
            second = this.secondTarget;
        }

        // A null actor falls back to the source, so the operation still runs.
        BattleActor firstResolved = (first == null) ? source : source.resolve(first);
        BattleActor secondResolved = (second == null) ? source : source.resolve(second);

        byte firstType = BattleActor.getTypeCode(firstResolved);
        byte secondType = BattleActor.getTypeCode(secondResolved);

        List<BattleActor> firstList = source.getList(firstType);
        List<BattleActor> secondList = source.getList(secondType);

        // With both type codes at -1 the pair is applied once without iteration.
        if (firstType == -1 && secondType == -1) {
            applyPairedPair(firstResolved, secondResolved);
        } else {
            // Variable loop based on lists
            int iterationCount = 0;

            // Check first element
            if (firstType != -1) {
                // An empty or missing list for a list-typed actor stops the whole evaluation.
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

            // The loop runs to the shorter list's size, so no list is indexed beyond its end.
            for (int itr = 0; itr < iterationCount; itr++) {
                BattleActor evalFirst = firstList != null ? firstList.get(itr) : firstResolved;
                BattleActor evalSecond = secondList != null ? secondList.get(itr) : secondResolved;
                applyPairedPair(evalFirst, evalSecond);
            }
        }

        return 0;
    }

    /**
     * Evaluates the second value, applies {@link #operator} to it and
     * {@link #amountValue}, and passes the result to
     * {@link ScriptUtils#applyVariableOp}. Operation kinds 3 and 4 are applied without
     * an actor; all others on the first actor.
     *
     * @param trioFirst  the resolved first actor for this iteration
     * @param trioSecond the resolved second actor for this iteration
     */
    private void applyPairedPair(BattleActor trioFirst, BattleActor trioSecond) {
        final int segundoValue = this.getValue2(trioSecond, this.secondValueKind, this.secondValueIndex);

        // Integer.MIN_VALUE marks an unreadable second value; nothing is applied then.
        if (segundoValue != Integer.MIN_VALUE) {
            final int resultado = MathUtils.applyOperation(segundoValue, this.operator, this.amountValue);

            switch (this.opKind) {
                // Only kinds 3 and 4 go without an actor here, unlike the linked form that also
                // frees 6 and 7.
                case 3:
                case 4:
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
