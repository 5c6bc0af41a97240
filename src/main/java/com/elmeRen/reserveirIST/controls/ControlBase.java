package com.elmeRen.reserveirIST.controls;

/**
 * Shared base for controls, holding class-wide keys.
 */
public abstract class ControlBase extends WidgetBase
{
    private static final Object controlLock = new Object();
    private static final Object listenerKey = new Object();
}
