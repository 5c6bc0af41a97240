/*
 * Condition that opens a dialog chosen by a numeric id. It then hides or closes the engine's game
 * form, or leaves it alone, according to an action byte read from the stream.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCondition;
import java.io.DataInputStream;

/**
 * 显示对话框并控制游戏窗体
 */
public class DialogCommand extends ScriptCondition implements Loadable {
	// 0:不处理 1:隐藏 2:关闭
	private byte action;
	private short dialogId;

	@Override
	public void read(DataInputStream dis) throws Exception {
		action = dis.readByte();
		dialogId = dis.readShort();
	}

	@Override
	public void prepare(BattleActor currentActor) {
		super.prepare(currentActor);
	}

	@Override
	public int evaluate(BattleActor currentActor) {
		// The dialog name is the id followed by ".u"; for example id 7 opens "7.u". The dialog is
		// shown before any form action.
		FormManager.getInstance().createDialog(dialogId + ".u")
				.showDialog();
		GameEngine engine = GameEngine.resetEngineState();
		// Codes outside 0–2 match no case and, like 0, leave the form as it is.
		switch (action) {
		case 0:// 不处理
			break;
		case 1:// 隐藏
			engine.getGameForm().hide();
			break;
		case 2:// 关闭
			engine.getGameForm().close();
			// Only the close case returns 1; every other path falls through to return 0.
			return 1;
		}
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
