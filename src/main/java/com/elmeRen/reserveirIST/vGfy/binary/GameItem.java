/*
 * Shared base for items read from the data stream: after the base fields it reads an item id, ids
 * for name and descriptions, an order id and a price, then composition and decomposition
 * requirement lists and an optional list of packed compose ids. Text getters resolve their ids
 * through the engine on each call, and getCanComposeItems turns the packed ids into equipment or
 * goods records on first use, then drops the ids.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.reserveirIST.engine.GameEngine;
import java.io.DataInputStream;

public abstract class GameItem extends BaseObject {

	private short itemId;

	private int nameId;

	private int briefDescriptionId;
	private int detailedDescriptionId;

	private int price;

	private int orderId;

	private GameItem[] composeItems;
	private int[] composeIds;

	private ItemRequirement[] compositionParts;

	private ItemRequirement[] decompositionParts;

	protected GameDatabase gameData;

	public abstract byte getItemType();

	public GameItem(GameDatabase data) {
		super(data);
		this.gameData = data;
	}

	@Override
	public Loadable readFrom(DataInputStream in) throws Exception {
		super.readFrom(in);
		itemId = in.readShort();
		nameId = in.readInt();
		// orderId is read before the description ids although declared after price; the stream
		// order is what counts.
		orderId = in.readInt();
		briefDescriptionId = in.readInt();
		detailedDescriptionId = in.readInt();
		price = in.readInt();
		// Each requirement list is a short count followed by that many ItemRequirement records.
		final short length1 = in.readShort();
		compositionParts = new ItemRequirement[length1];
		for (int i = 0; i < length1; i++) {
			compositionParts[i] = new ItemRequirement();
			compositionParts[i].read(in);
		}
		final short length2 = in.readShort();
		decompositionParts = new ItemRequirement[length2];
		for (int i = 0; i < length2; i++) {
			decompositionParts[i] = new ItemRequirement();
			decompositionParts[i].read(in);
		}
		final short length3 = in.readShort();
		// A count of zero leaves composeIds null, so getCanComposeItems then returns null rather
		// than an empty array.
		if (length3 > 0) {
			composeIds = new int[length3];
			for (int i = 0; i < length3; i++) {
				composeIds[i] = in.readInt();
			}
		}
		return this;
	}

	public GameItem[] getCanComposeItems() {
		// Resolved only once: composeIds is nulled afterwards, so later calls return the cached
		// array.
		if (composeItems == null && composeIds != null) {
			final GameDatabase data = GameEngine.getInstance().getGameDataAddin();
			composeItems = new GameItem[composeIds.length];
			for (int i = 0; i < composeItems.length; i++) {
				// 高16位为种类，低16位为ID
				final short type = (short) ((composeIds[i] & 0xffff0000) >> 16);
				final short id = (short) (composeIds[i] & 0x0000ffff);
				// For 0x00010003 this gives type 1 and id 3, resolving to goods entry 3; types
				// other than 0 and 1 leave that slot null.
				switch (type) {
				case 0:
					composeItems[i] = data.getEquipment(id);
					break;
				case 1:
					composeItems[i] = data.getGoods(id);
					break;
				}
			}
			composeIds = null;
		}
		return composeItems;
	}

	public String getName() {
		return GameEngine.getInstance().getText(nameId);
	}

	public int getPrice() {
		return price;
	}

	public String getBriefDescription() {
		return GameEngine.getInstance().getText(briefDescriptionId);
	}

	public String getDetailedDescription() {
		return GameEngine.getInstance().getText(detailedDescriptionId);
	}

	public short getId() {
		return itemId;
	}

	public int getOrderId() {
		return orderId;
	}

	public ItemRequirement[] getCompositionParts() {
		return compositionParts;
	}

	public ItemRequirement[] getDecompositionParts() {
		return decompositionParts;
	}

	@Override
	public void release() {
		super.release();
		composeItems = null;
		composeIds = null;
		// Requirement arrays are released entry by entry before being dropped.
		for (int i = 0; i < compositionParts.length; i++) {
			compositionParts[i].release();
			compositionParts[i] = null;
		}
		for (int i = 0; i < decompositionParts.length; i++) {
			decompositionParts[i].release();
			decompositionParts[i] = null;
		}
		compositionParts = null;
		decompositionParts = null;
	}
}
