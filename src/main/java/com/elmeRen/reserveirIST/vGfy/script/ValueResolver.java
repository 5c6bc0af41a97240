package com.elmeRen.reserveirIST.vGfy.script;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;

public abstract class ValueResolver extends ScriptBase {
    
    protected BattleActor defaultValue = null;
    
    /**
     * Returns the related actor for index, or the stored defaultValue when none is found. This can
     * still be null if defaultValue was never set.
     */
    public BattleActor lookup(final BattleActor self, final short index) {
        final BattleActor referred = self.findRelated(index);
        if (referred == null) {
            return this.defaultValue;
        }
        return referred;
    }
    
    /**
     * 空実装
     */
    public final void prepare2(final BattleActor self) {
    }
}
