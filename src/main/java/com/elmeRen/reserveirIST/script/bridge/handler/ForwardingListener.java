/*
 * Turns each SignalEvent handled here into a call of the named script function, passing the source
 * and the event. Exceptions from the script are printed and not rethrown.
 */
package com.elmeRen.reserveirIST.script.bridge.handler;

import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.control.SignalEvent;
import com.elmeRen.control.SignalHandler;

public class ForwardingListener extends SignalHandler {
	private ScriptHost target;
	private String eventName;
	public ForwardingListener (ScriptHost target, String eventName) {
		this.target = target;
		this.eventName = eventName;
	}
	@Override
	public void handle (Object source, SignalEvent props) {
		try {
			target.callFunction(eventName, source, props);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
