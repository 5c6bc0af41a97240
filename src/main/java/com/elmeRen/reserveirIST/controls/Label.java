package com.elmeRen.reserveirIST.controls;

/**
 * Plain element that holds no child controls.
 */
public class Label extends Element {
    @Override
    public Object clone() {
        Label component = new Label();
        component.copyFields(this);
        return component;
    }

    @Override
    public boolean isContainer() {
        return false;
    }
}
