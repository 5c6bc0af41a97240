/*
 * Draws one line of text that climbs upward on every draw call until its travel is used up, then
 * reports itself invisible. init sets the travel to stayTime and the step per draw to stayTime /
 * lifeSpan, with lifeSpan clamped to at least 1. draw subtracts the accumulated offset from the y
 * position. A pool can reuse a label by calling init again.
 */
package com.elmeRen.reserveirIST.ui.controls.message;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.TextLayout;

public class ScrollingLabel implements Lifecycle {

	private int x;

	private int baseY;
	private float scrollOffset;
	private float speed;

	private String text;
	private long color;

	private short duration;

	private long startTime;
	private byte fontId;
	private byte alignment;
	private short offsetY;
	private short offsetX;

	private boolean visible;
	
	public ScrollingLabel(
			int x, 
			int y,
			String text,
			long startTime,
			long color,
			byte fontId,
			byte alignment,
			short xOffset,
			short yOffset,
			short hpos, 
			short stayTime) {
		init(x, y, text, startTime, color, fontId, alignment, xOffset, yOffset, hpos, stayTime);
	}

	public void init(
			int x, 
			int y,
			String text,
			long startTime,
			long color,
			byte fontId,
			byte alignment,
			short xOffset,
			short yOffset,
			short lifeSpan, 
			short stayTime) {
		this.text = text;
		this.color = color;
		this.startTime = startTime;
		this.fontId = fontId;
		this.alignment = alignment;
		// xOffset is stored in offsetY and yOffset in offsetX; draw adds offsetY to x and offsetX
		// to y, so each argument still shifts its own axis.
		this.offsetY = xOffset;
		this.offsetX = yOffset;
		this.scrollOffset = 0;
		
		if (lifeSpan <= 0)
			lifeSpan = 1;
		
		this.duration = stayTime;
		// For example, stayTime 30 and lifeSpan 10 give a step of 3 pixels per draw.
		this.speed = (float)duration / lifeSpan;
		// A null text or a stayTime of zero or less leaves the label invisible, so draw does
		// nothing.
		this.visible = !(text == null || stayTime <= 0 || lifeSpan <= 0);
		this.x = x;
		this.baseY = y;
	}

	public boolean isVisible(){
		return visible;
	}

	public void draw(Renderer renderer, int xOffset, int yOffset) {
		if (visible) {
			TextLayout textLayout;
			textLayout = GameFont.get(fontId);
			textLayout.setSpacing(alignment);
			textLayout.setScale(1f, 1f);				
			int x = this.x - xOffset;
			int y = this.baseY - yOffset;				

			renderer.setFont(textLayout);			
			// color and startTime are narrowed to int and passed as the last two arguments.
			renderer.drawTextBox(
					text, 
					x + this.offsetY, 
					(int)(y + this.offsetX - scrollOffset),
					17, 
					(int)color, 
					(int)startTime);
			
			// The offset keeps growing while it is at most duration, so with duration 30 and step
			// 3 the label is drawn at offsets 0, 3, …, 33 and turns invisible on the draw at 33.
			if (scrollOffset <= duration)
				scrollOffset += speed;			
			else
				visible = false;
		}
	}

	@Override
	public void release() {
		text = null;
	}
}
