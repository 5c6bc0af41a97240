/*
 * Builds conditions and actions from the short ids read in script data.
 */
package com.elmeRen.reserveirIST.script;

import com.elmeRen.U7pN.base.Lifecycle;

public interface NodeFactory extends Lifecycle {
   Condition createCondition(int id);

   Action createAction(int id);
}
