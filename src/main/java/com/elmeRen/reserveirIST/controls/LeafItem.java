package com.elmeRen.reserveirIST.controls;

public class LeafItem extends BaseControl {
    @Override
    public Object clone() {
        // Built through the constructor and copyFrom rather than Object.clone.
        LeafItem item = new LeafItem();
        item.copyFrom(this);
        return item;
    }

    @Override
    public boolean isContainer() {
        return false;
    }
}
