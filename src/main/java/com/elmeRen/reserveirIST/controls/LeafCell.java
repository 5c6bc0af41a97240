package com.elmeRen.reserveirIST.controls;

public class LeafCell extends BaseControl {
    @Override
    public Object clone() {
        // Built through the constructor and copyFrom rather than Object.clone.
        LeafCell cell = new LeafCell();
        cell.copyFrom(this);
        return cell;
    }

    @Override
    public boolean isContainer() {
        return false;
    }
}
