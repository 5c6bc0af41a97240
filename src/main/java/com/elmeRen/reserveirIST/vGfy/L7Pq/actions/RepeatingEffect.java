/*
 * Calls setFrames on one actor, or on each member of up to three actor groups taken in parallel,
 * with two values computed from the other two sources. prepare resolves three references once: the
 * first by id into defaultValue, the other two through findTarget with their flags. evaluate maps
 * each reference through the evaluating actor, looks up the group for each type code, and calls
 * applyPair once or once per index. The sources are positional: the first receives setFrames, and
 * the second and third supply its values through getValue2.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import java.io.DataInputStream;
import java.util.List;

public class RepeatingEffect extends ScriptCondition implements Loadable
{
    private short firstIndex;
    private short secondIndex;
    /**
     * firstFlag serves the second source twice, in findTarget and as getValue2's flag next to
     * secondFlag; thirdFlag plays the same part for the third source.
     */
    private byte firstFlag;
    private short secondFlag;
    private short thirdIndex;
    private byte thirdFlag;
    private short thirdOffset;
    private BattleActor secondSource;
    private BattleActor thirdSource;

    @Override
    public void read(final DataInputStream dis) throws Exception {
        this.firstIndex = dis.readShort();
        this.secondIndex = dis.readShort();
        this.firstFlag = dis.readByte();
        this.secondFlag = dis.readShort();
        this.thirdIndex = dis.readShort();
        this.thirdFlag = dis.readByte();
        this.thirdOffset = dis.readShort();
    }
    
    @Override
    public void prepare(final BattleActor obj) {
        super.prepare(obj);
        this.defaultValue = findById(obj, this.firstIndex);
        this.secondSource = findTarget(obj, this.secondIndex, this.firstFlag);
        this.thirdSource = findTarget(obj, this.thirdIndex, this.thirdFlag);
    }

    @Override
    public int evaluate(final BattleActor obj) {
        this.onStart(obj);
        // A null prepared reference falls back to the evaluating actor itself.
        final BattleActor battleActor = (this.defaultValue == null) ? obj : obj.resolve(this.defaultValue);
        final BattleActor battleActor2 = (this.secondSource == null) ? obj : obj.resolve(this.secondSource);
        final BattleActor battleActor3 = (this.thirdSource == null) ? obj : obj.resolve(this.thirdSource);
        final byte typeCode = BattleActor.getTypeCode(battleActor);
        final byte typeCode2 = BattleActor.getTypeCode(battleActor2);
        final byte typeCode3 = BattleActor.getTypeCode(battleActor3);
        final List<BattleActor> list = obj.getList(typeCode);
        final List<BattleActor> list2 = obj.getList(typeCode2);
        final List<BattleActor> list3 = obj.getList(typeCode3);
        // When all three type codes are -1, no group is involved and applyPair runs exactly once
        // with the single actors.
        if (typeCode == -1 && typeCode2 == -1 && typeCode3 == -1) {
            this.applyPair(battleActor, battleActor2, battleActor3);
        }
        else {
            int n = 0;
            // Any source that has a type code but an empty or null group ends evaluation with 0
            // and nothing applied.
            if (typeCode != -1) {
                if (list == null || list.size() <= 0) {
                    return 0;
                }
                if (list.size() > 0) {
                    n = list.size();
                }
            }
            if (typeCode2 != -1) {
                if (list2 == null || list2.size() <= 0) {
                    return 0;
                }
                // The loop runs to the smallest group size, so every list is indexed within its
                // bounds.
                if (n == 0 || n > list2.size()) {
                    n = list2.size();
                }
            }
            if (typeCode3 != -1) {
                if (list3 == null || list3.size() <= 0) {
                    return 0;
                }
                if (n == 0 || n > list3.size()) {
                    n = list3.size();
                }
            }
            // A null list makes its position reuse the single actor at every index; groups of 5
            // and 3 give three calls, pairing items 0, 1 and 2.
            for (int i = 0; i < n; ++i) {
                this.applyPair(
                		(list != null) ? list.get(i) : battleActor,
                		(list2 != null) ? list2.get(i) : battleActor2,
                		(list3 != null) ? list3.get(i) : battleActor3
                		);
            }
        }
        // Returns 0 whether or not anything was applied.
        return 0;
    }
    
    private void applyPair(final BattleActor battleActor, final BattleActor battleActor2, final BattleActor battleActor3) {
        // setFrames receives true and false first, then the second source's value, then the third
        // source's value.
        battleActor.setFrames(true, false, 
        		getValue2(battleActor2, this.firstFlag, this.secondFlag), 
        		getValue2(battleActor3, this.thirdFlag, this.thirdOffset));
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
