/*
 * Callback that receives float progress updates and then one completion notice.
 */
package com.elmeRen.callback;

public interface ProgressListener {

	public void onProgress(float progress);
	public void onDone();
	
}
