/*
 * Script action that finds an actor by id and passes getHeight2, getWidth3 and an effect id to the
 * MoveAction held as scene module 3. It then switches to scene 3 and returns 1.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.actions.MoveAction;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 生成效果事件，包含以下数据：
 * <ul>
 * <li>作用单位
 * <li>效果ID
 * </ul>
 */
public class SpawnEffect extends Action {
	private short targetId;
	private short effectId;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		targetId = stream.readShort();
		effectId = stream.readShort();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		// The context must be a BattleActor; its world map is searched for targetId.
		BattleActor actor = findActor(((BattleActor) context).getWorldMap(), targetId);
		((MoveAction) PlatformApi.resetEngineState().getSceneModule(3)).setTarget(actor.getHeight2(),
				actor.getWidth3(), effectId);
		// The switch comes after setTarget, so module 3 already holds the actor's values and
		// effectId when scene 3 becomes current.
		PlatformApi.resetEngineState().switchScene(3);
		return 1;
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
