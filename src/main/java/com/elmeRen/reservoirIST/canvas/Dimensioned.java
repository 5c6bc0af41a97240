/*
 * Interface for objects that report a width and a height and can be released.
 */
package com.elmeRen.reservoirIST.canvas;

import com.elmeRen.U7pN.base.Lifecycle;

public interface Dimensioned extends Lifecycle {

	/**
	 * 넓이를 받는다
	 * */
	public int getWidth();

	/**
	 * 높이를 받는다.
	 * */
	public int getHeight();

}
