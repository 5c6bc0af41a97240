/*
 * Holds one item reference read from the stream as a type byte, a short id and an int count, in
 * that order.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.common.io.Loadable;
import java.io.DataInputStream;

public class ItemElement implements Loadable {

	private int itemCount;

	private byte itemType;

	private short itemId;

	@Override
	public void read(DataInputStream in) throws Exception {
		// Reads seven bytes: type, id, then count, which differs from the field declaration order.
		itemType = in.readByte();
		itemId = in.readShort();
		itemCount = in.readInt();
	}

	public byte getItemType() {
		return itemType;
	}

	public short getItemID() {
		return itemId;
	}

	public int getItemCount() {
		return itemCount;
	}
}
