/*
 * Receives a completed group's id, and has a release step.
 */
package com.elmeRen.reserveirIST.vGfy.trigger;

import com.elmeRen.U7pN.base.Lifecycle;

public interface IntCallback
        extends Lifecycle {
    void accept(final int id);
}
