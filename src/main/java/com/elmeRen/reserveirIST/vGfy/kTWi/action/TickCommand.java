/*
 * Script action that looks up an actor by id on the context's world map and calls setIdle on it
 * when it is an ActorBase.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.vGfy.scene.actor.ActorBase;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 单位待机事件，包含以下数据：
 * <ul>
 * <li>单位ID
 * </ul>
 */
public class TickCommand extends Action {
	private short id;// actorId

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		id = stream.readShort();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		BattleActor actor = findActor(((BattleActor) context).getWorldMap(), id);
		// instanceof is false for null, so a lookup that finds no actor does nothing; a
		// BattleActor that is not an ActorBase is skipped the same way.
		if (actor instanceof ActorBase) {
			((ActorBase) actor).setIdle();
		}
		// Returns 0 whether or not an actor was set idle.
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
