/*
 * Script action that reads a system-variable slot, an operator code and two int operands, then on
 * perform replaces that variable's value with the result of ScriptUtils.applyRandomOp on its
 * current value and both operands.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.vGfy.binary.SystemVariable;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import java.io.DataInputStream;

/**
 * 改变变量事件，包含以下数据：
 * <ul>
 * <li>变量ID
 * <li>运算符
 * <li>运算数1
 * <li>运算数2
 * </ul>
 */
public class AdjustVariable extends Action {
	/**
	 * Index into gameData.getSystemVariates(); the element found there is cast to SystemVariable.
	 */
	private short slot;
	private byte op;
	private int operandA;
	private int operandB;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		// Stream layout is fixed: short slot, byte op, int, int, 11 bytes in all.
		slot = stream.readShort();
		op = stream.readByte();
		operandA = stream.readInt();
		operandB = stream.readInt();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		try {
			// An out-of-range slot or an element that is not a SystemVariable throws here; the
			// catch below prints the trace and the action still returns 0.
			SystemVariable variable = (SystemVariable) gameData.getSystemVariates()[slot];
			variable.setValue(ScriptUtils.applyRandomOp(op, variable.getValue(), operandA, operandB));
		} catch (Exception e) {
			e.printStackTrace();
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
