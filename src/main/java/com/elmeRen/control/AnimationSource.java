/*
 * Contract for a source that builds a frame track from a renderer, key mapper, size and scale, and
 * exposes its resource bank.
 */
package com.elmeRen.control;

import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.animation2.IndexedResourceBank;
import com.elmeRen.reservoirIST.canvas.Renderer;

public interface AnimationSource {

	/**
	 * Callers should check this before calling create.
	 */
	public boolean isReady();

	public FrameTrack create(Renderer r, KeyMapper state, int w, int h, float scaleX, float scaleY);
	
	public IndexedResourceBank getState();
}
