/*
 * Widget that is never a container; clone builds a new LeafCell and copies this one's state into
 * it with copyFrom.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.reserveirIST.spine.controls.SpineWidget;

public class LeafCell extends SpineWidget {
    @Override
    public Object clone() {
        LeafCell cell = new LeafCell();
        cell.copyFrom(this);
        return cell;
    }

    @Override
    public boolean isContainer() {
        return false;
    }
}
