/*
 * Abstract base for panel controls, extending SpineWidget and holding two static objects,
 * controlLock and listenerKey.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.reserveirIST.spine.controls.SpineWidget;

public abstract class ControlBase extends SpineWidget
{
    private static final Object controlLock = new Object();
    private static final Object listenerKey = new Object();
}
