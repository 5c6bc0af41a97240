/*
 * Script action that reads a scene id, a load position, a mode and an extra argument and passes
 * all five to the engine's switchSceneLoad.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 切换场景并读取事件，包含以下数据：
 * <ul>
 * <li>场景ID
 * <li>装载时横坐标
 * <li>装载时纵坐标
 * <li>模式
 * <li>附加参数
 * </ul>
 */
public class SwitchScene extends Action {
	private short sceneId;
	private short x;
	private short y;
	private byte mode;
	private short arg;

	/*
	 * (not Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		// Stream layout: short, short, short, byte, short, 9 bytes in all.
		sceneId = stream.readShort();
		x = stream.readShort();
		y = stream.readShort();
		mode = stream.readByte();
		arg = stream.readShort();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		try {
			// Any exception from switchSceneLoad is printed and swallowed.
			PlatformApi.resetEngineState().switchSceneLoad(sceneId, x, y, mode, arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 2 even when the load threw, the same code ShowDialog returns after hiding or
		// closing the game form.
		return 2;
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
