/*
 * Script action that assigns the target actor a slot and a layer, both read from the stream after
 * the target id.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class SetSlotCommand extends TargetedNode implements Loadable {
	private short slot;
	private byte layer;

	@Override
	public void read(DataInputStream dis) throws Exception {
		targetId = dis.readShort();
		slot = dis.readShort();
		layer = dis.readByte();
	}

	@Override
	protected void applyTo(BattleActor currentActor, BattleActor target) {
		// The slot is set before the layer, and the layer call always passes false as its second
		// argument.
		target.setSlot(slot);
		target.setLayer(layer, false);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
