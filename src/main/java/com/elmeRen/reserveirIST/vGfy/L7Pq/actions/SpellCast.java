/*
 * Calls stopByMode on a Sprite add-in for the target actor, passing the byte read after the target
 * id.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import com.elmeRen.reserveirIST.vGfy.scripting.Sprite;
import java.io.DataInputStream;

public class SpellCast extends TargetedNode implements Loadable
{
    private Sprite spell;
    private byte spellLevel;
    
    public SpellCast() {
        // The add-in is fetched once per node at construction and cast to Sprite, so that slot
        // must hold a Sprite or null, or construction throws ClassCastException.
        this.spell = (Sprite)PlatformApi.resetEngineState().getAddin(9);
    }
    
    @Override
    public void read(final DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
        this.spellLevel = dis.readByte();
    }
    
    @Override
    protected void applyTo(final BattleActor source, final BattleActor target) {
        this.spell.stopByMode(target, this.spellLevel);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
