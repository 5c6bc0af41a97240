/*
 * List entry widget whose clone copies its state into a new ListItem; width and height changes go
 * straight to the base widget.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.reserveirIST.spine.controls.SpineWidget;

public class ListItem extends SpineWidget {
    /**
     * Where ScrollPanel's page move puts the item: left when horizontal, top when vertical.
     */
    protected int scrollX;
    protected int scrollXBase;

    @Override
    public Object clone() {
        ListItem item = new ListItem();
        item.copyFrom(this);
        return item;
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
    }

    @Override
    public String toString() {
        // String concatenation turns a null text into "ListItem null" rather than throwing.
        return "ListItem " + getText();
    }
}
