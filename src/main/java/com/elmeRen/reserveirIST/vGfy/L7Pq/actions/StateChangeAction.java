/*
 * Applies one of three state operations to a target actor, chosen by an operation byte read with a
 * value from the script stream.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

public class StateChangeAction extends TargetedNode implements Loadable {
	private short value;
	private byte operation;
	@Override
	public void read(DataInputStream in) throws Exception {
		targetId = in.readShort();
		operation = in.readByte();
		value = in.readShort();
	}

	@Override
	protected void applyTo(BattleActor from, BattleActor target){
		switch(operation) {
		case 0:
			target.setActorValue(value);
			break;
		case 1:
			target.clearActorValue(value);
			break;
		case 2:
			// Operation 2 ignores the read value; unknown operations do nothing.
			target.clearIgnoredIds();
			break;
		default:
			break;
		}
	}
	@Override
	public String toString() {
		return super.toString();
	}
}
