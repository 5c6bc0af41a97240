/*
 * Script action that reads a name and an int and passes both to the engine's statisticalData, with
 * the int converted to its decimal string.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 上报信息事件，包含以下数据：
 * <ul>
 * <li>上报点名称
 * <li>上报点数值
 * </ul>
 */
public class ReportStatistic extends Action {
	private String name;
	private int value;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		// readUTF expects a two-byte length prefix followed by modified UTF-8 bytes; the four-byte
		// int comes after that.
		name = stream.readUTF();
		value = stream.readInt();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		// String.valueOf turns a value of 25 into "25" before it is sent.
		PlatformApi.resetEngineState().statisticalData(name, String.valueOf(value));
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
