package com.elmeRen.signal;

import com.elmeRen.U7pN.base.Lifecycle;

import java.util.List;

public class EventDispatcher implements Lifecycle {
	private SignalRegistry registry;
	
	{
		registry = new SignalRegistry();
	}
	
	public EventDispatcher() {
		// no-op
	}

	public SignalRegistry getRegistry() {
		return registry;
	}
	
	/**
	 * Initiates the sequential processing of all listeners for the provided
	 * token.
	 * 
	 * @param token alerts all listeners for this token.
	 * @param objs arguments for the listener methods.
	 * 
	 * @return true if a valid token was provided, else false
	 * 
	 */
	public boolean emit(Object token, Object... objs) {
		// Retrieve the listeners for this token.
		SignalRegistry reg = this.registry;
		if (reg != null) {
			SignalRegistry.Channel ch = reg.getChannel(token);
			if (ch != null) {
				dispatch(ch, objs);
				return true;
			}
		}
		
		return false;
	}
	
	public void dispatch(SignalRegistry.Channel ch, Object... objs) {
		ch.dirty = false;
		int sz = ch.listenerCount();
		List<Listener> listeners = ch.listeners;
		for (int th = 0; th < (listeners == null ? th : sz); th++) {
			Listener l = listeners.get(th);
			if (l != null)
				l.onEvent(objs);
		}
		
		if (ch.dirty) {
			// Cleanup
			for (int th = sz - 1; th > -1; th --) {
				if (listeners.get(th) == null)
					listeners.remove(th);
			}
		}
	}

	@Override
	public void release() {
		if (registry != null) {
			registry.release();
			registry = null;
		}
	}
}
