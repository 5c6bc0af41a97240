/*
 * Evaluates a three-operand rule: a value from a first actor is combined with a second operand by
 * firstOp, and the result is compared by op against a third operand. hasSecond and hasThird decide
 * whether the second and third operands are read from an actor slot and index or are int constants
 * from the stream. prepare caches fallback actors for each reference. evaluate prefers actors
 * found on the evaluating actor, then swaps in the first member of a type list when a type code is
 * set.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptStep;
import com.elmeRen.signal.MathUtils;
import java.io.DataInputStream;
import java.util.List;

public class CompositeCondition extends ScriptStep {

    private short firstRefSlot;
    private BattleActor firstRef;
    private byte firstSlot;
    private short firstIndex;

    private byte firstOp;

    private boolean hasSecond;

    private short secondRefSlot;
    private BattleActor secondRef;
    private byte secondSlot;
    private short secondIndex;
    private int constA;


    private byte op;

    private boolean hasThird;

    private short thirdRefSlot;
    private BattleActor thirdRef;
    private byte thirdSlot;
    private short thirdIndex;

    private int constC;

    /**
     * Reference slots start at -1, so an operand whose reference triple is never read keeps that
     * value.
     */
    public CompositeCondition() {
        this.firstRefSlot = -1;
        this.secondRefSlot = -1;
        this.thirdRefSlot = -1;
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        this.firstRefSlot = in.readShort();
        this.firstSlot = in.readByte();
        this.firstIndex = in.readShort();

        this.firstOp = in.readByte();

        this.hasSecond = in.readBoolean();
        // Each optional operand is stored either as a reference slot, data slot and index triple
        // or as one int constant, never both, so the flag decides which bytes follow.
        if(hasSecond) {
            this.secondRefSlot = in.readShort();
            this.secondSlot = in.readByte();
            this.secondIndex = in.readShort();
        } else {
            this.constA = in.readInt();
        }

        this.op = in.readByte();

        this.hasThird = in.readBoolean();

        if(hasThird) {
            this.thirdRefSlot = in.readShort();
            this.thirdSlot = in.readByte();
            this.thirdIndex = in.readShort();
        } else {
            this.constC = in.readInt();
        }
    }

    @Override
    public void prepare(BattleActor owner) {
        super.prepare(owner);

        // Resolved once here and kept as fallbacks for evaluate when the actor cannot supply a
        // related actor for the slot.
        this.firstRef = findTarget(owner, firstRefSlot, firstSlot);

        if(hasSecond)
            this.secondRef = findTarget(owner, secondRefSlot, secondSlot);

        if(hasThird)
            this.thirdRef = findTarget(owner, thirdRefSlot, thirdSlot);
    }

    @Override
    public boolean evaluate(BattleActor actor) {
        onStart(actor);

        // A related actor found through the slot on the evaluating actor overrides the cached
        // fallback from prepare.
        BattleActor first = actor.findRelated(this.firstRefSlot);

        if(first == null)
            first = this.firstRef;

        BattleActor second = actor.findRelated(this.secondRefSlot);

        if(second == null)
            second = this.secondRef;

        BattleActor third = actor.findRelated(this.thirdRefSlot);

        if(third == null)
            third = this.thirdRef;

        // With no reference at all, the evaluating actor itself supplies the operand.
        BattleActor firstActor = first == null ? actor : actor.resolve(first);
        BattleActor secondActor = second == null ? actor : actor.resolve(second);
        BattleActor thirdActor = third == null ? actor : actor.resolve(third);

        byte type1 = actor.getTypeCode(firstActor);
        byte type2 = actor.getTypeCode(secondActor);
        byte type3 = actor.getTypeCode(thirdActor);

        List<BattleActor> list1 = actor.getList(type1);
        List<BattleActor> list2 = actor.getList(type2);
        List<BattleActor> list3 = actor.getList(type3);

// 三者类型码均为 -1 时，直接比较
        if (type1 == -1 && type2 == -1 && type3 == -1) {
            return evaluate(firstActor, secondActor, thirdActor);
        }

        // When a type code is set, the operand actor is replaced by the first actor of that type's
        // list; a missing or empty list fails the whole rule.
        if (type1 != -1) {
            if (list1 == null || list1.size() <= 0) {
                return false;
            }
            firstActor = list1.get(0);
        }
        if (type2 != -1) {
            if (list2 == null || list2.size() <= 0) {
                return false;
            }
            secondActor = list2.get(0);
        }
        if (type3 != -1) {
            if (list3 == null || list3.size() <= 0) {
                return false;
            }
            thirdActor = list3.get(0);
        }
        return evaluate(firstActor, secondActor, thirdActor);
    }


    private boolean evaluate(BattleActor battleActor1, BattleActor battleActor2, BattleActor battleActor3) {

        int valA = getValue2(battleActor1, firstSlot, firstIndex);

        // When the second or third operand is absent, its constant replaces the read, so valB or
        // valC then never touches an actor.
        int valB = hasSecond ? getValue2(battleActor2, secondSlot, secondIndex) : constA;

        int valC = hasThird ? getValue2(battleActor3, thirdSlot, thirdIndex) : constC;

        int calcValue = MathUtils.applyOperation(valA, firstOp, valB);

        return MathUtils.compareWithOp(calcValue, op, valC);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
