/*
 * Loads one equipment record: after the shared item fields it reads a type byte, a level limit, a
 * score and a 39 by 6 grid of floats, then lets an EquipmentData read its own part and take that
 * grid as properties. create copies that EquipmentData with the same grid, and the items list
 * holds distinct EquipmentData instances that removeItem, clearItems and release free.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Equipment extends GameItem {

	private byte type;// 装备分类

	private short limitLevel;//限制等级

	private int score;

	private int typeKey;//类型码值

	private float[][] statValues;

	private EquipmentData equipmentData = new EquipmentData(this, false);

	public List<EquipmentData> items = new ArrayList<>();

	protected Equipment(GameDatabase data) {
		super(data);
		// Fixed at 39 rows of 6, so readFrom consumes exactly 234 floats from the stream.
		statValues = new float[39][6];
	}

	@Override
	public Loadable readFrom(DataInputStream in) throws Exception {
		super.readFrom(in);
		type = in.readByte();
		limitLevel = in.readShort();
		score = in.readInt();
		// Type goes into the top bits and the item id from bit 16; type 2 with id 5 gives
		// 0x20000000 | 0x50000 = 0x20050000.
		typeKey = encodeKey(type, getId(), 0);
		for (int i = 0; i < statValues.length; i++) {
			for (int j = 0; j < statValues[i].length; j++) {
				statValues[i][j] = in.readFloat();
			}
		}

		equipmentData.read(in);
		// Runs only after equipmentData.read, passing the grid that was just filled.
		equipmentData.updateProperties(0, statValues, true);
		return this;
	}

	public float[][] getStatValues() {
		return statValues;
	}

	public byte getType() {
		return type;
	}

	@Override
	public byte getItemType() {
		return 0;
	}

	public short getLimitLevel() {
		return limitLevel;
	}

	public int getScore() {
		return score;
	}

	public int[] getPropertyDatas() {
		return equipmentData.getPropertyDatas();
	}

	public EquipmentData getEquipmentData() {
		return equipmentData;
	}

	public EquipmentData create() {
		return equipmentData.copy(statValues);
	}

	public boolean addItem(EquipmentData item) {
		// Duplicates are detected through contains, so an item already present returns false and
		// is not added again.
		if (!items.contains(item)) {
			return items.add(item);
		}
		return false;
	}

	public void removeItem(EquipmentData item) {
		items.remove(item);
		// The item is released even when it was not in the list.
		item.release();
	}

	public void clearItems() {
		for (Iterator it = items.iterator(); it.hasNext();) {
			((EquipmentData) it.next()).release();
		}
		items.clear();
	}

	@Override
	public void release() {
		super.release();
		statValues = null;
		equipmentData.release();
		equipmentData = null;

		// Every held item is released before the list is cleared and dropped.
		for (Iterator it = items.iterator(); it.hasNext();) {
			((EquipmentData) it.next()).release();
		}
		items.clear();
		items = null;

	}

	// 类型占高4位，ID从第16位起，其余为低位
	private static int encodeKey(int type, int id, int extra) {
		return (type << 28) | (id << 16) | (extra);
	}
}
