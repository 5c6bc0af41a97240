/*
 * Script action that builds a form from a dialog id, shows it, then acts on the engine by mode.
 * Mode 0 registers the form with scene module 8, switches to scene 8 and returns 1. Modes 1 and 2
 * hide or close the game form and return 2; any other mode returns 0.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.actions.ResetAction;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.controls.Form;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import java.io.DataInputStream;

/**
 * 显示对话框事件，包含以下数据：
 * <ul>
 * <li>模式
 * <li>对话框ID
 * </ul>
 */
public class ShowDialog extends Action {
	private byte action;
	private short dialogId;

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#read(java.io.DataInputStream)
	 */
	@Override
	public void read(DataInputStream stream) throws Exception {
		action = stream.readByte();
		dialogId = stream.readShort();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.elmeRen.reserveirIST.game.script.Action#perform(com.elmeRen.reserveirIST.script.ScriptState)
	 */
	@Override
	public byte perform(ScriptState context) {
		// The resource name is the decimal id followed by ".u", so dialogId 12 gives "12.u".
		Form form = FormManager.getInstance().createDialog(dialogId + ".u");
		form.showDialog();
		PlatformApi engine = PlatformApi.resetEngineState();
		// The form is created and shown before this switch, so this happens for every mode,
		// unknown ones included.
		switch (action) {
		case 0:
			((ResetAction) engine.getSceneModule(8)).register(form);
			// The form is registered with module 8 before the engine switches into that scene.
			engine.switchScene(8);
			return 1;
		case 1:// hide
			engine.getGameForm().hide();
			return 2;
		case 2:// close
			engine.getGameForm().close();
			return 2;
		}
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
