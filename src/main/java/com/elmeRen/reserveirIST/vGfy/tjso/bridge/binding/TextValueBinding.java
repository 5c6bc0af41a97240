/*
 * On each update, writes the computed value, converted with String.valueOf, as plain text onto its
 * owner Control, and skips the update when there is no owner.
 */
package com.elmeRen.reserveirIST.vGfy.tjso.bridge.binding;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.control.Control;

public class TextValueBinding extends ValueBinding
{
    public TextValueBinding(Control owner)
    {
        super(owner);
    }

    @Override
    public void update(BattleActor actor, byte type, int index)
    {
        Control control = getOwner();
        if (control != null)
        {
            control.setText(String.valueOf(computeValue(actor, type, index)));
        }
    }
}
