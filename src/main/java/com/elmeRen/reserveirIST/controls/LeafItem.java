/*
 * Widget that is never a container; clone builds a new LeafItem and copies this one's state into
 * it with copyFrom.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.reserveirIST.spine.controls.SpineWidget;

public class LeafItem extends SpineWidget {
    @Override
    public Object clone() {
        LeafItem item = new LeafItem();
        item.copyFrom(this);
        return item;
    }

    @Override
    public boolean isContainer() {
        return false;
    }
}
