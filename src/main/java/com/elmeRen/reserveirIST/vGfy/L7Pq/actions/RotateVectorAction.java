/*
 * Reads only a target id; on each run it turns the current sensor angle and the target's stored
 * speed into move steps.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;

/**
 * 按传感器角度将目标的速度分解为水平与竖直方向的移动
 */

public class RotateVectorAction extends TargetedNode implements Loadable {


	@Override
	public void read(DataInputStream in) throws Exception {
		targetId = in.readShort();
	}

	@Override
	protected void applyTo(BattleActor from, BattleActor target){
		double angle = PlatformApi.resetEngineState().getSensorRadians();

		// An angle of exactly -1 leaves the target untouched.
		if(angle == -1)
			return;
		int speed = target.baseInfo[15];
		// Components truncate toward zero: speed 10 at angle π/2 gives x 0 and y 10.
		int x = (int)((double)speed * Math.cos(angle));
		int y = (int)((double)speed * Math.sin(angle));

		// Step sizes are absolute; the sign only selects the value written to baseInfo[16].
		target.setMoveStep((short)Math.abs(x));
		target.baseInfo[16] = (x>0?(short)3:(short)2);
		target.setMoving(true);
		target.setMoveStep((short)Math.abs(y));
		target.baseInfo[16] = (y>0?(short)1:(short)0);
		target.setMoving(true);
	}
	@Override
	public String toString() {
		return super.toString();
	}
}
