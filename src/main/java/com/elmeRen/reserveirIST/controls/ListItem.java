package com.elmeRen.reserveirIST.controls;

public class ListItem extends BaseControl {
    /**
     * These fields shadow any base sizes, and the setters below never write them.
     */
    protected int width;
    protected int height;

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
        return "ListItem " + getText();
    }
}
