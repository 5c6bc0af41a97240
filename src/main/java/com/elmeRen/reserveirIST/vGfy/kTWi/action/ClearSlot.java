package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 清除存档事件，包含以下数据：
 * <ul>
 * <li>存档ID
 * </ul>
 */
public class ClearSlot extends Action {
	private short sceneId;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		// Despite its name, this value is the slot id that is passed to clearSaveInfo.
		sceneId = stream.readShort();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		// Clears the slot and returns 0 immediately, so the script continues in the same step.
		PlatformApi.resetEngineState().getSceneAddin().clearSaveInfo(sceneId);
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
