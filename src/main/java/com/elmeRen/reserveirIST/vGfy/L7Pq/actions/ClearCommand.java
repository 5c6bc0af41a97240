/*
 * Script action that reads one target id from the stream and, when applied, calls clear on the
 * target actor it is given.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class ClearCommand extends TargetedNode implements Loadable {
	@Override
	public void read(DataInputStream in) throws Exception {
		targetId = in.readShort();
	}

	@Override
	protected void applyTo(BattleActor container, BattleActor target) {
		// The first actor argument is not used, so only the target changes.
		target.clear();
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
