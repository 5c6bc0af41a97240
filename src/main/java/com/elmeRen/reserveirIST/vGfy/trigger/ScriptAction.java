/*
 * Runs a named script step with arguments and reports success.
 */
package com.elmeRen.reserveirIST.vGfy.trigger;

import com.elmeRen.U7pN.base.Lifecycle;

public interface ScriptAction
        extends Lifecycle {
    boolean invoke(final Object... args);
}
