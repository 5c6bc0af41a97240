/*
 * Adds a share of the evaluating actor's props slot 14 to the same slot of an Inventory2, then
 * calls levelUp(false) on it. The share is a percentage held in another of the Inventory2's props
 * slots. prepare looks the Inventory2 up by id. When none is found, the evaluating actor itself is
 * cast and used.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory2;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import java.io.DataInputStream;

public class ExperienceGain extends ScriptCondition implements Loadable
{
    private short statIndex;
    private short percent;
    private Inventory2 hero;

    @Override
    public void read(final DataInputStream dis) throws Exception {
        this.statIndex = dis.readShort();
        this.percent = dis.readShort();
    }
    
    @Override
    public void prepare(final BattleActor obj) {
        super.prepare(obj);
        this.hero = (Inventory2) findById(obj, this.statIndex);
    }

    @Override
    public int evaluate(final BattleActor battleActor) {
        this.onStart(battleActor);
        final Inventory2 inventory2 = (Inventory2) ((this.hero == null) ? battleActor : battleActor.resolve(this.hero));
        if (inventory2 != null) {
            // percent is used as an index into props, not as the percentage itself.
            final int n = inventory2.props[this.percent];
            final int[] stats = inventory2.props;
            final int n2 = 14;
            // The product is formed before dividing by 100, so only the final fraction is dropped:
            // 250 * 30 / 100 = 75.
            stats[n2] += battleActor.props[14] * n / 100;
            inventory2.levelUp(false);
        }
        return 0;
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
