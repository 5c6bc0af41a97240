/*
 * Shows the computed value on its owner Control through setDigitalText, along with a digit count
 * given at construction, and skips the update when there is no owner.
 */
package com.elmeRen.reserveirIST.vGfy.tjso.bridge.binding;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.control.Control;

public class DigitalTextBinding extends ValueBinding
{
    private short digits;

    public DigitalTextBinding(Control owner, short digits)
    {
        super(owner);
        this.digits = digits;
    }

    /**
     * Only stores the count, which the control shows at the next update; BindingRegistry's notify
     * methods change digits this way.
     */
    public void setDigits(short digits)
    {
        this.digits = digits;
    }

    @Override
    public void update(BattleActor actor, byte type, int index)
    {
        Control control = getOwner();

        if (control != null)
        {
            control.setDigitalText(computeValue(actor, type, index), this.digits);
        }
    }
}
