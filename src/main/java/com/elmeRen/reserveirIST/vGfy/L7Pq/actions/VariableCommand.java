/*
 * Script action that rewrites one entry of the target actor's unifiedCustomData array. It combines
 * the current value with two stream operands through ScriptUtils.applyRandomOp.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import java.io.DataInputStream;

public class VariableCommand extends TargetedNode implements Loadable {
	private short index;
	private byte op;
	private int operand;
	private int constant;

	@Override
	public void read(DataInputStream dis) throws Exception {
		targetId = dis.readShort();
		// The index is a signed short read straight after targetId, so it must fit the array's
		// bounds.
		index = dis.readShort();
		op = dis.readByte();
		operand = dis.readInt();
		constant = dis.readInt();
	}

	@Override
	protected void applyTo(BattleActor currentActor, BattleActor target) {
		// The array is read and written directly, unlike ModifyVarCommand, which goes through
		// getVariable and setVariable with a byte index.
		target.unifiedCustomData[index] = ScriptUtils
				.applyRandomOp(op,
						target.unifiedCustomData[index],
						operand, constant);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
