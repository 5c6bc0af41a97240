/*
 * A SpineWidget that never acts as a container; clone makes a new Label and copies this one's
 * state into it.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.reserveirIST.spine.controls.SpineWidget;

public class Label extends SpineWidget {
    @Override
    public Object clone() {
        Label component = new Label();
        component.copyFrom(this);
        return component;
    }

    @Override
    public boolean isContainer() {
        return false;
    }
}
