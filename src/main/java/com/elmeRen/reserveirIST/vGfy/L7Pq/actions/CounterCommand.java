/*
 * When evaluated, this condition changes one entry of the shared system variable list in place. It
 * combines the current value with two operands using ScriptUtils.applyRandomOp and the op code. It
 * reads index, op and both operands once in read, and evaluate always returns 0.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.binary.SystemVariable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import java.io.DataInputStream;

/**
 * 修改系统变量的值
 */
public class CounterCommand extends ScriptCondition implements Loadable {
	private short index;
	private byte op;
	/**
	 * 操作数
	 */
	private int operand1;
	/**
	 * 操作常量
	 */
	private int operand2;

	@Override
	public void read(DataInputStream dis) throws Exception {
		index = dis.readShort();
		op = dis.readByte();
		operand1 = dis.readInt();
		operand2 = dis.readInt();
	}

	@Override
	public void prepare(BattleActor currentActor) {
		super.prepare(currentActor);
	}

	@Override
	public int evaluate(BattleActor currentActor) {
		com.elmeRen.reserveirIST.vGfy.binary.Loadable[] list = gameData.getSystemVariates();
		// If gameData supplies no list, nothing changes. Otherwise index, a signed short from the
		// stream, is used directly as the array position, and the entry must be a SystemVariable
		// for the cast to work.
		if (list != null) {
			SystemVariable data = ((SystemVariable) list[index]);
			data.setValue(ScriptUtils.applyRandomOp(
					op, data.getValue(), operand1, operand2));
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
