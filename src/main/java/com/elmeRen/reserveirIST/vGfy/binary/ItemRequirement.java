/*
 * Reads one crafting requirement: a short count of ItemElement entries, then a money int and three
 * more ints into a fixed array; release drops the elements and the array.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.U7pN.base.Lifecycle;
import java.io.DataInputStream;

public class ItemRequirement implements Loadable, Lifecycle {

	private int money;

	/**
	 * Always three slots, and read fills every one, so each record carries exactly three ints
	 * after money.
	 */
	private int[] reserveValues = new int[3];

	private ItemElement[] partsElements;

	@Override
	public void read(DataInputStream in) throws Exception {
		final short len = in.readShort();
		partsElements = new ItemElement[len];
		for (int i = 0; i < len; i++) {
			partsElements[i] = new ItemElement();
			partsElements[i].read(in);
		}
		money = in.readInt();
		for (int i = 0; i < reserveValues.length; i++) {
			reserveValues[i] = in.readInt();
		}
	}

	public int getMoney() {
		return money;
	}

	public int[] getReserveValues() {
		return reserveValues;
	}

	public ItemElement[] getPartsElements() {
		return partsElements;
	}

	@Override
	public void release() {
		// After release, getPartsElements and getReserveValues return null.
		for (int i = 0; i < partsElements.length; i++) {
			partsElements[i] = null;
		}
		partsElements = null;
		reserveValues = null;
	}
}
