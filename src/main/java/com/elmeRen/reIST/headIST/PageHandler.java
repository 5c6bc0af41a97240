/*
 * Target of Entry's forwarding: named events, bridge queries, and resume, pause and dispose calls.
 */
package com.elmeRen.reIST.headIST;

public interface PageHandler{
	public final static Object[] NO_ARGS = new Object[0];
	public void dispatch(String name, Object...args);
	public Object callBridge(Object key, Object defaultValue);
	public void resume();
	public void pause();
	public void dispose();
}
