/*
 * Pairs an index with a context handler, both cleared on release.
 */
package com.elmeRen.control;

import com.elmeRen.U7pN.base.Lifecycle;

public class ViewState implements Lifecycle {
	
	public int index;
	public ContextHandler handler;

	@Override
	public void release() {
		
		index = 0;
		handler = null;
	}

}
