/*
 * Plain SpineWidget whose four-int constructor passes its values to the base; clone creates an
 * empty instance and fills it through copyFrom.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.reserveirIST.spine.controls.SpineWidget;

public class SizedControl extends SpineWidget
{
    public SizedControl() {
    }
    
    public SizedControl(final int n, final int n2, final int n3, final int n4) {
        super(n, n2, n3, n4);
    }
    
    @Override
    public Object clone() {
        final SizedControl sizedControl = new SizedControl();
        sizedControl.copyFrom(this);
        return sizedControl;
    }
}
