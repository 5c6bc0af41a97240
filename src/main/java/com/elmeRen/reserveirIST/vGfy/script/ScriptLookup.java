/*
 * Maps ids read from script streams to step and effect objects.
 */
package com.elmeRen.reserveirIST.vGfy.script;

import com.elmeRen.U7pN.base.Lifecycle;

public interface ScriptLookup extends Lifecycle {

    ScriptStep getStep(int id);

    ScriptCondition getCondition(int id);
}
