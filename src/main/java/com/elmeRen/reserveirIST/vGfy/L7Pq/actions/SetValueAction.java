/*
 * Changes one indexed property of a target actor to a value derived by a mode from its current
 * value and a min/max range.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

public class SetValueAction extends TargetedNode implements Loadable {
	private byte index;
	private byte mode;
	private int minValue;
	private int maxValue;
	private boolean flagEnabled;

	/**
	 * Fields are read in stream order and must match the stored record.
	 */
	@Override
	public void read(DataInputStream in) throws Exception {
		targetId = in.readShort();
		index = in.readByte();
		mode = in.readByte();
		minValue = in.readInt();
		maxValue = in.readInt();
		flagEnabled = in.readBoolean();
	}

	@Override
	protected void applyTo(BattleActor from, BattleActor target){
		// The flag check on the target runs only when flagEnabled was read as true; otherwise
		// false is passed.
		target.setPropertyValue(index, ScriptUtils.applyRandomOp(mode, target.props[index], minValue, maxValue) ,
				flagEnabled ? target.checkFlag(64) : false , target.baseInfo[27] );
	}
	@Override
	public String toString() {
		return super.toString();
	}
}
