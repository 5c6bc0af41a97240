/*
 * Adapts ObjectHandler so that each typed invocation calls the script function named at
 * construction with the source and the DirectionState. Any exception the script throws is printed
 * and swallowed.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.controls.ObjectHandler;
import com.elmeRen.reserveirIST.controls.DirectionState;

public class ForwardingHandler extends ObjectHandler {
	private ScriptHost target;
	private String eventName;
	public ForwardingHandler (ScriptHost target, String eventName) {
		this.target = target;
		this.eventName = eventName;
	}
	@Override
	public void invokeTyped (Object source, DirectionState arg) {
		try {
			target.callFunction(eventName, source, arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
