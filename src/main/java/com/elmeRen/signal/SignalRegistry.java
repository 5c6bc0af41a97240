package com.elmeRen.signal;

import com.elmeRen.U7pN.base.Lifecycle;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Object-keyed registry of channels, each holding the listeners registered
 * for one token. It is used by the dispatcher to look up the listeners of a
 * token. It is not intended to be an event queue.
 */
public class SignalRegistry implements Lifecycle {
	private Hashtable<Object, Channel> channels;
	
	{
		channels = new Hashtable<Object, Channel>();
	}
	
	/**
	 * Adds an observer for a specific object.
	 * 
	 * @param token the object which the other object intends to observe.
	 * @param listener the observer's method intended for event dispatch.
	 */
	public void subscribe(Object token, Listener listener) {
		Channel channel = channels.get(token);
		
		if (channel != null) 
			channel.addListener(listener);
		else
			new Channel(token, listener, channels);
	}
	
	/**
	 * Removes an observer for a specific object.
	 * 
	 * @param token the observed object.
	 * @param listener the dispatch method to remove.
	 */
	public void unsubscribe(Object token, Listener listener) {
		Channel channel = channels.get(token);
		if (channel != null) 
			channel.removeListener(listener);
	}
	
	/**
	 * Clears listeners for a specific object.
	 * 
	 * @param token the object whose observers are being cleared.
	 */
	public void clearChannel(Object token) {
		Channel channel = channels.get(token);
		
		if (channel != null)
			channel.removeAll();
	}

	/* (non-Javadoc)
	 * <p>
	 * Clears out the registrar.
	 * </p>
	 * 
	 * @see com.elmeRen.U7pN.base.Lifecycle#release()
	 */
	@Override
	public void release() {
		Enumeration<Object> keys = channels.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			channels.get(key).destroy();
		}
		channels.clear();
		channels = null;
	}

	// /> Methods for access by the dispatcher
	public Channel getChannel(Object token) {
		if (channels != null)
			return channels.get(token);
		else
			return null;
	}

	// /* Inner class for managing the listeners for a particular token. */
	public class Channel {
		public List<Listener> listeners;
		public boolean dirty;
		
		private Channel(
				Object token, 
				Listener listener,
				Hashtable<Object, Channel> parent) {
			this.listeners = new ArrayList<Listener>();
			addListener(listener);
			
			parent.put(token, this);
		}
		
		private void addListener(Listener listener) {
			if (listeners == null) {
				throw new NullPointerException();
			} else {
				synchronized(this) {
					if (!listeners.contains(listener))
						listeners.add(listener);
				}
			}
		}
		
		public int listenerCount() {
			return listeners.size();
		}
		
		private synchronized void removeListener(Listener listener) {
			int pos = listeners.indexOf(listener);
			if (pos > -1)
				// Setting to null instead of calling List.remove(...), as we
				// can't arbitrarily remove from the list while it's being 
				// iterated over. Cleanup is delayed until the dispatch loop
				// has finished.
				listeners.set(pos, null);
					
			dirty = true;
		}
		
		private synchronized void removeAll() {
			listeners.clear();
		}
		
		private synchronized void destroy() {
			listeners.clear();
			listeners = null;
		}
		
	}

}
