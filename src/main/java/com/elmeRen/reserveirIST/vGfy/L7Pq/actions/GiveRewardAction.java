/*
 * Adds or removes goods or equipment in the current world object's inventory when a script runs,
 * with a quantity that is fixed, random within a range, or relative to what is already held.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.binary.Consumable;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory2;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;

public class GiveRewardAction extends ScriptCondition implements Loadable{
	private byte kind;
	private short index;
	private byte mode;
	private int minValue;
	private int maxValue;
	@Override
	public void read(DataInputStream in) throws Exception {
		kind = in.readByte();
		index = in.readShort();
		mode = in.readByte();
		minValue = in.readInt();
		maxValue = in.readInt();
	}
	@Override
	public void prepare(BattleActor actor){
		super.prepare(actor);
	}

	@Override
	public int evaluate(BattleActor actor) {
		Inventory2 io = WorldMap.getCurrentObject();
		com.elmeRen.reserveirIST.vGfy.binary.Loadable[] datas;
		switch(kind) {
		case 0: // 道具
			datas = gameData.getGoodsDatas();
			// Goods entries come from the shared game data; if none are loaded, nothing is given.
			if (datas != null) {
				Consumable goods = (Consumable)datas[index];
				int count = 0;
				switch (mode) {
				case 0:
					count += minValue;
					break;
				case 1:
					// Passes the gap between minValue and the held count, e.g. minValue 5 with 3
					// held passes 2.
					count = minValue - goods.getCount();
					break;
				case 3:
					// Picks a whole number in [minValue, maxValue]: with 2 and 5, random*4 + 2
					// lies in [2, 6) and truncates to 2..5.
					count = (int)(Math.random() * (maxValue - (minValue - 1)) + minValue);
					break;
				case 2:
					count = (int)(Math.random() * (maxValue - (minValue - 1)) + minValue);
					// Same random pick, minus the held count.
					count -= goods.getCount();
					break;
				// Modes 4 and 5 pass negative counts, fixed or random.
				case 4:
					count -= minValue;
					break;
				case 5:
					count -= (int)(Math.random() * (maxValue - (minValue - 1)) + minValue);
					break;
				default:
					break;
				}
				io.addGoods(index, count);
			}
			break;
		case 1: // 装备
			int count = 0;
			// Equipment has no held-count modes; modes 1 and 2 fall to default and pass 0.
			switch(mode) {
			case 0:
				count += minValue;
				break;
			case 3:
				// 随机给予 [minValue, maxValue] 之间的数量
				count = (int)(Math.random() * (maxValue - (minValue - 1)) + minValue);
				break;
			case 4:
				count -= minValue;
				break;
			case 5:
				count -= (int)(Math.random() * (maxValue - (minValue - 1)) + minValue);
				break;
			default:
				break;
			}
			io.addEquipment(index, count);
			break;
		default:
			break;
		}
		return 0;
	}
	@Override
	public String toString() {
		return super.toString();
	}
}
