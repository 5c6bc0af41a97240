/*
 * Script action with no stream data that acts on the ScriptState pointer: at pointer 1 it switches
 * the engine to scene 8, advances the pointer to 2 and returns 1, while pointer 0 and any other
 * value return 0 with no side effects.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 根据脚本状态指针切换场景的事件，不含数据。
 */
public class CheckStateCommand extends Action {
	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState state) {
		switch (state.getPointer()) {
		case 0:
			break;
		case 1:
			PlatformApi.resetEngineState().switchScene(8);
			// Advancing from 1 to 2 means a second perform on the same state falls through to
			// return 0 instead of switching scene again.
			state.setPointer((byte) 2);
			return 1;
		}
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
