/*
 * Script action that updates one Stat in gameData.getTasks(). It applies an operator and a signed
 * one-byte operand to the Stat's current value through ScriptUtils.applyOp and stores the result
 * as a short.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.vGfy.binary.Stat;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import java.io.DataInputStream;

/**
 * 设置变量事件，包含以下数据：
 * <ul>
 * <li>变量ID
 * <li>运算符
 * <li>运算数
 * </ul>
 */
public class SetVariable extends Action {
	private short slot;
	private byte op;
	/**
	 * Only one byte wide, so the operand is limited to -128..127.
	 */
	private byte operand;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		slot = stream.readShort();
		op = stream.readByte();
		operand = stream.readByte();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		// The element at slot must be a Stat; a wrong type or a bad index throws, and unlike
		// AdjustVariable nothing here catches it.
		Stat stat = (Stat) gameData.getTasks()[slot];
		// The cast keeps the low 16 bits, so a result of 40000 is stored as -25536.
		stat.setValue((short) ScriptUtils.applyOp(op, stat.getValue(), operand));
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
