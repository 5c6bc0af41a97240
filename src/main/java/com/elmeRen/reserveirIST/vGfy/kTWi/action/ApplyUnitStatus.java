/*
 * Script action that finds an actor by id on the context BattleActor's world map and sets its
 * status value and its direction from three fields read from the stream.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 应用单位状态事件，包含以下数据：
 * <ul>
 * <li>单位ID
 * <li>状态值
 * <li>方向
 * </ul>
 */
public class ApplyUnitStatus extends Action {
	private short targetId;
	private short value;
	private byte flag;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		// Stream layout: short actor id, short status value, byte direction, 5 bytes in all.
		targetId = stream.readShort();
		value = stream.readShort();
		flag = stream.readByte();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		BattleActor actor = findActor(((BattleActor) context).getWorldMap(), targetId);
		actor.setStatus(value);
		// Direction is set with false as the second argument, while UnitGroupAction's mover always
		// passes true.
		actor.setDirection(flag, false);
		return 0;
	}

	/*
	 * (not Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
