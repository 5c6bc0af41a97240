/*
 * A single action with no arguments and no result, run through execute.
 */
package com.elmeRen.callback;

public interface Task {
	public void execute();
}
