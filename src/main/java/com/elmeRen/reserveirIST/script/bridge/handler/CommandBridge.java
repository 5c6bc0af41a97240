/*
 * Routes Handler2 callbacks to script functions on a ScriptHost. start calls the function whose
 * name was last passed to setName. setIndex, onEvent and finish each call a function name fixed at
 * construction. Any exception from the script is printed and swallowed, so the caller carries on.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.tween.Handler2;

public class CommandBridge extends Handler2 {
	private ScriptHost target;
	public String eventName;
	public String intEventName;
	public String voidEventName;
	public String text;
	public CommandBridge (ScriptHost target, String controlCallback, String battleClickCallback, String battleEndCallback) {
		this.target = target;
		this.eventName = controlCallback;
		this.intEventName = battleClickCallback;
		this.voidEventName = battleEndCallback;
	}

	@Override
	public void setName (String value) {
		// Only stores the name; the call happens later, in start.
		text = value;
	}
	@Override
	public void start () {
		// Without an earlier setName there is nothing to call, so start does nothing.
		if (text != null) {
			try {
				target.callFunction(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void setIndex (int value) {
		try {
			target.callFunction(eventName, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onEvent (int index, BattleActor actor) {
		try {
			// The script receives the index first and then the actor.
			target.callFunction(intEventName, index, actor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void finish () {
		try {
			target.callFunction(voidEventName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release () {
		target = null;
		eventName = null;
		intEventName = null;
		voidEventName = null;
	}
}
