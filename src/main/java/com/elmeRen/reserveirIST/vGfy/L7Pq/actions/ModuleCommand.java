/*
 * Condition that wraps a nested ScriptCommand. It loads the nested command from the same stream,
 * runs it against the current actor on each evaluation, and clears it on release.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.script.bridge.ScriptCommand;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import java.io.DataInputStream;

/**
 * 子脚本
 */
public class ModuleCommand extends ScriptCondition implements Loadable {
	private ScriptCommand block;

	@Override
	public void read(DataInputStream dis) throws Exception {
		// The leading flag is consumed first and passed to the nested command's constructor. After
		// that, the nested block reads its own data from this stream.
		final boolean useIds = dis.readBoolean();
		block = new ScriptCommand(useIds);
		block.load(dis);
	}

	@Override
	public void prepare(BattleActor currentActor) {
		super.prepare(currentActor);
	}

	@Override
	public int evaluate(BattleActor currentActor) {
		// block stays null until read has run; evaluate always returns 0, whatever the block does.
		if (block != null) {
			block.execute(currentActor);
		}
		return 0;
	}

	@Override
	public void release() {
		super.release();
		// The nested block is cleared after the base release.
		if (block != null) {
			block.clear();
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
