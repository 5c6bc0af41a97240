/*
 * Holds the renderer and clip rectangle handed to context handlers when drawing.
 */
package com.elmeRen.control;

import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.geom.Rect2;
import com.elmeRen.U7pN.base.Lifecycle;

/**
 * =============================
 * 	Context for rendering: graphics and clip rectangle
 * =============================
 */
public class RenderContext implements Lifecycle {
	
	// Rendering
	private Rect2 clipRectangle = new Rect2();
	private Renderer graphics;
	
	/** Accessors */
	public Rect2 getClipRectangle() { return clipRectangle; }
	/**
	 * Writes into the existing rectangle instead of replacing it, so holders of getClipRectangle's
	 * result see the new bounds; not for use after release, which nulls it.
	 */
	public void setClipRectangle(int x, int y, int w, int h) { clipRectangle.posX = x; clipRectangle.posY = y; clipRectangle.width = w; clipRectangle.height = h; }
	public Renderer getGraphics() { return graphics; }
	public void setGraphics(Renderer graphics) { this.graphics = graphics; }

	/**
	 * Only the rectangle is dropped; the renderer reference stays.
	 */
	@Override
	public void release() {
		
		// Release objects
		this.clipRectangle = null;
	}
}
