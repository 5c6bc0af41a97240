/*
 * Script action that reads a screen position and passes itself to the ItemListDialogAction held as
 * scene module 11 through open. It then switches to scene 11 and returns 1. The module receives
 * this action rather than the coordinates, and the public getters let it read left and top.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.actions.ItemListDialogAction;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 显示物品面板事件，包含以下数据：
 * <ul>
 * <li>横坐标
 * <li>纵坐标
 * </ul>
 */
public class ShowPanel extends Action {
	private short left;
	private short top;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		// Stream layout: short left, then short top.
		left = stream.readShort();
		top = stream.readShort();
	}

	public short getTop() {
		return top;
	}

	public short getLeft() {
		return left;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		((ItemListDialogAction) PlatformApi.resetEngineState().getSceneModule(11)).open(this);
		// open is called on module 11 before the switch to scene 11.
		PlatformApi.resetEngineState().switchScene(11);
		return 1;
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
