/*
 * Script action that reads view settings and applies them through the world map's configure, first
 * capping the stored limit at the viewport's current scroll offset.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 设置视图事件，包含以下参数：
 * <ul>
 * <li>是否启用
 * <li>层
 * <li>横坐标
 * <li>样式
 * <li>最大偏移
 * </ul>
 */
public class SetSpriteParams extends Action {
	private boolean enabled;
	private short limit;
	private byte layer;
	private short posX;
	private byte style;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		// Read order is enabled, layer, posX, style, limit, while configure takes posX before
		// layer, so the argument order differs from the stream order.
		enabled = stream.readBoolean();
		layer = stream.readByte();
		posX = stream.readShort();
		style = stream.readByte();
		limit = stream.readShort();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		WorldMap worldMap = ((BattleActor) context).getWorldMap();
		// Math.min keeps the smaller value: a limit of 120 with a scroll offset of 80 gives 80,
		// and a limit of 50 with the same offset stays 50.
		short clampedLimit = (short) Math.min(limit, worldMap.getViewport().getScrollOffset());
		worldMap.configure(enabled, posX, layer, style, clampedLimit);
		return 0;
	}

	/*
	 * (not Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
