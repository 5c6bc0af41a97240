/*
 * Script action that reads a target id and a pair of signed offsets. When applied, it clears a
 * tile on the target's map and then moves the target relative to the map's current scroll values.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import java.io.DataInputStream;

/**
 * 清除对象当前的格子,再按地图滚动位置加偏移重新定位
 */
public class SetCursorCommand extends TargetedNode implements Loadable {
	private short dx;
	private short dy;

	@Override
	public void read(DataInputStream dis) throws Exception {
		targetId = dis.readShort();
		dx = dis.readShort();
		dy = dis.readShort();
	}

	@Override
	protected void applyTo(BattleActor currentActor, BattleActor target) {
		// baseInfo entries 7 and 8 are passed as the column and row to clear. This happens before
		// setPosition runs.
		target.getTileMap().clearTile(target.baseInfo[7],
				target.baseInfo[8]);

		// For example, a scroll of 100 with dx 20 gives 120. Each sum is cast to short, so totals
		// outside the short range wrap around.
		target.setPosition(
				(short) (TileMap.getScrollX() + dx),
				(short) (TileMap.getScrollY() + dy));
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
