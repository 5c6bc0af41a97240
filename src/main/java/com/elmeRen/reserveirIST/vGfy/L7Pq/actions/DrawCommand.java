/*
 * Script action that draws on the target actor using values taken from the current actor. Each of
 * the two coordinates is either an index into the current actor's customData or an encoded
 * constant.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class DrawCommand extends TargetedNode implements Loadable {
	private short ids;
	private boolean negate;
	private int xIndex;
	private short yIndex;

	@Override
	protected void applyTo(BattleActor currentActor, BattleActor target) {
		// 非负时为currentActor变量下标,否则取其相反数作为值
		short y = (short) (yIndex > -1 ? currentActor.customData[yIndex] : -yIndex);
		// For example, xIndex 2 passes currentActor.customData[2], while xIndex -5 passes 5. y is
		// narrowed to short, but x stays an int.
		int x = (xIndex > -1 ? currentActor.customData[xIndex] : -xIndex);
		target.draw(ids, currentActor, x, negate, y);
	}

	@Override
	public void read(DataInputStream dis) throws Exception {
		// xIndex is read as an int but yIndex only as a short, so the stream widths differ.
		targetId = dis.readShort();
		ids = dis.readShort();
		negate = dis.readBoolean();
		xIndex = dis.readInt();
		yIndex = dis.readShort();
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
