/*
 * Script action that reads one signed byte and passes it to the engine's setFps when performed.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 设置帧率事件，包含以下数据：
 * <ul>
 * <li>帧率
 * </ul>
 */
public class SetFrameRate extends Action {
	private byte fps;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		// readByte is signed, so a stream byte of 0xC8 arrives as -56 and reaches setFps
		// unchanged.
		fps = stream.readByte();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		PlatformApi.resetEngineState().setFps(fps);
		// Returns 0 like the other actions here that do not switch scene.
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
