/*
 * Lifecycle-managed reader giving a value, a count and an enabled flag per attribute.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.U7pN.base.Lifecycle;

public interface ParamReader extends Lifecycle {
	public int getValue(int attr);
	public int getCount(int attr);
	public boolean isEnabled(int attr);
}
