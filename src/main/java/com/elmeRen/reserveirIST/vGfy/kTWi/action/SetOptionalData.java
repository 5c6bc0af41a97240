/*
 * Script action that can read a rectangle and on perform passes it, or null, to the world map's
 * setViewTile. read creates a Rect2 only when the leading boolean is true. release drops the
 * rectangle after super.release().
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.geom.Rect2;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 设置可选数据事件，包含以下数据：
 * <ul>
 * <li>是否提供数据
 * <li>触发范围X坐标
 * <li>触发范围Y坐标
 * <li>触发范围宽度
 * <li>触发范围高度
 * </ul>
 */
public class SetOptionalData extends Action {
	private boolean hasData;
	/**
	 * Null until read sees hasData true; the four shorts fill posX, posY, width and height in that
	 * order.
	 */
	private Rect2 data;

	/*
	 * (not Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		hasData = stream.readBoolean();
		// With hasData false the stream holds only that one boolean byte, so no further fields are
		// consumed.
		if (hasData) {
			data = new Rect2();
			data.posX = stream.readShort();
			data.posY = stream.readShort();
			data.width = stream.readShort();
			data.height = stream.readShort();
		}
	}

	/*
	 * (not Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		((BattleActor) context).getWorldMap().setViewTile(hasData ? data : null);
		return 0;
	}

	/*
	 * (not Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#release()
	 */
	@Override
	public void release() {
		super.release();
		// Clears the rectangle reference so the released action no longer holds it.
		data = null;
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
