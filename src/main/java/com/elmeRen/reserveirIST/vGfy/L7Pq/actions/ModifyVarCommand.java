/*
 * Script action that updates one numbered variable on the target actor. It reads the current
 * value, combines it with two stream operands through ScriptUtils.applyRandomOp, and writes the
 * result back.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import java.io.DataInputStream;

public class ModifyVarCommand extends TargetedNode implements Loadable {
	private int constant;
	private int operand;
	private byte varIndex;
	private byte op;

	@Override
	public void read(DataInputStream in) throws Exception {
		// The stream order is targetId, varIndex, op, operand, constant, which differs from the
		// order the fields are declared.
		targetId = in.readShort();
		varIndex = in.readByte();
		op = in.readByte();
		operand = in.readInt();
		constant = in.readInt();
	}

	@Override
	protected void applyTo(BattleActor container, BattleActor target) {
		// varIndex is a signed byte widened to int, so stream values 128–255 arrive as negative
		// indexes.
		target.setVariable((int) varIndex, (ScriptUtils
				.applyRandomOp(op, target
						.getVariable((int) varIndex), operand,
						constant)));
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
