/*
 * Script action that shows a sprite from a resource bank on the target actor. It reads the
 * position from the target's customData and turns a flag word into three boolean options.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.animation.playback.ResourceBank;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import com.elmeRen.reserveirIST.script2.ScriptUtils;
import java.io.DataInputStream;

public class ShowSpriteCommand extends TargetedNode implements Loadable {
	private short spriteId;
	private short xOffset;
	private short yOffset;
	/**
	 * 标识位
	 */
	private short flags;
	private ResourceBank tables;

	public ShowSpriteCommand() {
		// The bank is captured once per instance at construction, so the engine must already
		// provide it when the command is created.
		tables = (ResourceBank) GameEngine.resetEngineState().getAddin(12);
	}

	@Override
	public void read(DataInputStream dis) throws Exception {
		targetId = dis.readShort();
		spriteId = dis.readShort();
		xOffset = dis.readShort();
		yOffset = dis.readShort();
		flags = dis.readShort();
	}

	@Override
	protected void applyTo(BattleActor currentActor, BattleActor target) {
		// xOffset and yOffset are indexes into the target's customData, not literal offsets. The
		// flags are tested against 1, 2 and 4, and only the first result is negated before it is
		// passed.
		target.showSprite(tables.acquire(spriteId), target.customData[xOffset],
				target.customData[yOffset],
				!ScriptUtils.hasFlag(flags, 1),
				ScriptUtils.hasFlag(flags, 2),
				ScriptUtils.hasFlag(flags, 4));
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
