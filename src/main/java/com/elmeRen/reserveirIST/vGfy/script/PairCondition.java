/*
 * Resolves two actors relative to the evaluating actor and hands them to the subclass's matches.
 * Each side is first looked up by findRelated with its index. If that finds nothing, the side uses
 * the fallback a subclass stored in firstActor or secondActor, and then the evaluating actor
 * itself. A side whose type code is not -1 is replaced by the first actor in searchBase's list for
 * that type.
 */
package com.elmeRen.reserveirIST.vGfy.script;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import java.util.List;

/**
 * 二つの対象を解決し、それらを比較する条件の共通基盤。
 * 種別コードを持つ対象は、その種別の最初のオブジェクトに置き換えてから比較する。
 */
public abstract class PairCondition extends ScriptStep {

    protected BattleActor firstActor;
    protected BattleActor secondActor;
    
    /**
     * These stay -1 until a subclass's read assigns them.
     */
    protected short index1 = -1;
    protected short index2 = -1;


    @Override
    public boolean evaluate(final BattleActor searchBase) {
        onStart(searchBase);
        BattleActor left = searchBase.findRelated(this.index1);
        if (left == null) {
            left = this.firstActor;
        }
        BattleActor right = searchBase.findRelated(this.index2);
        if (right == null) {
            right = this.secondActor;
        }
        BattleActor l = null;
        BattleActor r = null;
        // A side found by neither lookup uses the evaluating actor directly; a side that was found
        // goes through resolve first.
        if (left == null) {
            l = searchBase;
        } else {
            l = searchBase.resolve(left);
        }
        if (right == null) {
            r = searchBase;
        } else {
            r = searchBase.resolve(right);
        }
        final byte leftType = BattleActor.getTypeCode(l);
        final byte rightType = BattleActor.getTypeCode(r);
        
        final List<BattleActor> leftCandidates = searchBase.getList(leftType);
        final List<BattleActor> rightCandidates = searchBase.getList(rightType);
        // Type code -1 means the actor is used as it is. For example, leftType 2 with the list [A,
        // B] compares A, while an empty or null list returns false without calling matches.
        if (leftType == -1 && rightType == -1) {
            return matches(l, r);
        }
        else {
            BattleActor resolvedLeft = l;
            BattleActor resolvedRight = r;
            if (leftType != -1) {
                if (leftCandidates == null || leftCandidates.size() <= 0) {
                    return false;
                }
                resolvedLeft = leftCandidates.get(0);
            }
            if (rightType != -1) {
                if (rightCandidates == null || rightCandidates.size() <= 0) {
                    return false;
                }
                resolvedRight = rightCandidates.get(0);
            }
            return matches(resolvedLeft, resolvedRight);
        }
    }
    
    protected abstract boolean matches(final BattleActor left, final BattleActor right);
}
