/*
 * Script action that moves the target actor's special frame, taking the coordinates either
 * straight from the stream or from slots in the target's own customData, depending on a mode byte.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class ConditionalPositionCommand extends TargetedNode implements Loadable {
	/**
	 * 定位方式
	 */
	private byte mode;
	/**
	 * x坐标
	 */
	private short x;
	/**
	 * y坐标
	 */
	private short y;

	@Override
	public void read(DataInputStream dis) throws Exception {
		// Stream order is targetId, mode, x, y, so the data must be written in this same order.
		targetId = dis.readShort();
		mode = dis.readByte();
		x = dis.readShort();
		y = dis.readShort();
	}

	@Override
	protected void applyTo(BattleActor currentActor, BattleActor target) {
		// Mode values other than 0 and 1 leave the target unchanged.
		switch (mode) {
		default:
			break;
		case 0:// 默认
			target.setSpecialFrame(x, y);
			break;
		case 1:// 自定义
			// In mode 1, x and y are indexes rather than coordinates; for example x=3 and y=4 pass
			// customData[3] and customData[4], each cast to short.
			target.setSpecialFrame((short) target.customData[(int) x],
					(short) target.customData[(int) y]);
			break;
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
