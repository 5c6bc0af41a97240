/*
 * Script action that makes the target actor jump to a position, either given directly in the
 * stream or held in the target's own customData.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class JumpCommand extends TargetedNode implements Loadable {
	private boolean indirect;
	private int target;

	@Override
	public void read(DataInputStream dis) throws Exception {
		targetId = dis.readShort();
		indirect = dis.readBoolean();
		target = dis.readInt();
	}

	@Override
	protected void applyTo(BattleActor currentActor, BattleActor target) {
		if (indirect) {
			// The parameter named target hides the field, so this.target is the stored int. For
			// example, indirect with this.target=4 jumps to customData[4].
			target.jumpTo(target.customData[this.target]);
		} else {
			target.jumpTo(this.target);
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
