/*
 * Abstract base for store plugins that supplies permissive defaults. init applies immersive mode
 * on the host, availability, display and handling checks all answer true, lifecycle and observer
 * callbacks do nothing, and select returns its second argument. Only enqueue must be written by a
 * subclass.
 */
package com.elmeRen.reIST.shaftIST.store;

import com.elmeRen.U7pN.event.EventListener;
import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.reIST.headIST.Entry;
import com.elmeRen.reIST.shaftIST.BasePlugin;

public abstract class BaseManager extends BasePlugin{
	
	public void init(Entry server){
		server.applyImmersiveMode();
	}
	
	/**
	 * Static, so one value is shared by every subclass instance; BillingController reads it to
	 * choose between its live flows and a confirmation dialog.
	 */
	public static boolean enabled = true;
	public abstract void enqueue(final String product, final String message, final String token, EventListener listener, int code, Object payload, boolean showDialog);
	
	public boolean isAvailable() { return true; }
	
	public void send(String type, Object... msg) {};
	
	public boolean tryHandle(String message, int code, Object payload, EventListener listener){
		return true;
	}
	
	public boolean tryHandle(String message, int code, Object payload, EventListener listener, Object... msg){
		return true;
	}

	@Override
	public void disconnect() {
		
	}

	@Override
	public void reconnect() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void pause() {
		
	}

	public boolean canShow(){
		
		return true;
	}
	
	public void start2() {
	}
	
	@Override
	public void update(Observable arg0, Object arg1) {
		
	}

	public void reset() {
	}
	
	public Object select(Object a, Object b){
		return b;		
		
	}
}
