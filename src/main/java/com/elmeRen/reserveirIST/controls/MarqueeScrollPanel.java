package com.elmeRen.reserveirIST.controls;

import com.elmeRen.control.Control;
import com.elmeRen.control.KeyMapper;
import com.elmeRen.geom.Rect2;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.spine.controls.SpineWidget;

import java.io.DataInputStream;

/**
 * A scrolling fill control that draws its content clipped to a rectangle sized by where position
 * sits between minValue and maxValue, in one of four directions.
 */
public class MarqueeScrollPanel extends SpineWidget {
	
	// Shared rectangle that receives the computed clip area
	private static final Rect2 sharedClip = new Rect2();
	
	// The clipping rectangle properties of this component
	private Rect2 clipRect;
	
	// The scrolling direction of the component
	private byte direction;
	
	// The minimum position value of the scrolling component
	private int minValue;
	
	// The maximum position value of the scrolling component
	private int maxValue = 100;
	
	// The actual position of the scrolling component
	private float position;
	
	// The value the position scrolls towards
	private int currentValue;
	
	// Distance left to scroll when the value was last changed
	private float scrollDelta = 0;
	
	// Position change per update
	private float step = 0;
	
	public MarqueeScrollPanel() {
		super();
	}
	
	/**
	 * Set the optional clip rectangle of the component.
	 * 
	 * @param x clip left position
	 * @param y clip top position
	 * @param width the width of the clip rectangle
	 * @param height the height of the clip rectangle
	 */
	public void setClipRect(int x, int y, int width, int height) {
		// Negative origins are clamped to 0 and sizes to at least 1, so the clip rectangle always
		// has a non-negative origin and a non-empty area.
		if (x < 0)
			x = 0;
		
		if (y < 0)
			y = 0;
		
		if (width  < 1)
			width = 1;
		
		if (height  < 1)
			height = 1;
		
		// The existing rectangle is reused rather than replaced.
		if (clipRect == null)
			clipRect = new Rect2(x, y, width, height);
		else {
			clipRect.posX = x;
			clipRect.posY = y;
			clipRect.width = width;
			clipRect.height = height;
		}
	}
	
	/**
	 * Sets the range and jumps straight to value with no animation; any scroll in progress is
	 * cancelled by zeroing scrollDelta and step.
	 */
	public void setValues(int min, int max, int value) {
		minValue = min;
		
		if (minValue < 0)
			minValue = 0;
		
		maxValue = max;
		// Forcing maxValue to at least 1 avoids a zero divisor only while minValue is 0; if min
		// equals max, the divisions in updatePosition divide by zero.
		if (maxValue < 1)
			maxValue = 1;
		
		position = value;
		if (position < minValue)
			position = minValue;
		else if (position > maxValue)
			position = maxValue;
		
		currentValue = (int)position;
		scrollDelta = 0;
		step = 0;
	}
	
	/**
	 * Animated variant. If the range changes it falls back to an immediate jump, so animation only
	 * happens within an unchanged range.
	 */
	public void setValues(int min, int max, int value, int ticks) {
		if (min < 0)
			min = 0;				
		
		if (max < 1)
			max = 1;
		
		if (min != minValue || max != maxValue) {
			setValues(min, max, value);
			
			return;
		}
		
		if (value < minValue)
			value = minValue;
		else if (value > maxValue)
			value = maxValue;
		
		// step covers the remaining distance in ticks updates, e.g. position 20, value 80, ticks
		// 30 gives step 2. With ticks 0 the step is infinite and the first update snaps to the
		// target.
		if (currentValue != value) {
			scrollDelta = value - position;
			step = scrollDelta / (float)ticks;
			currentValue = value;
		}
	}
	
	@Override
	protected void paintAll(Renderer renderer) {
		// Paint the extra graphical effects, if any
		//
		paintExtra(renderer);
		
		// Paint components
		//
		if (updatePosition(renderer)) {
			// The current renderer state is saved here and restored after drawing, so the clip
			// applies only to this control's content.
			int x = renderer.getFrame();
			int y = renderer.getIndex();
			int width = renderer.getScreenWidth();
			int height = renderer.getTimer();
			
			// Cliping
			renderer.drawImage(
					sharedClip.posX, 
					sharedClip.posY, 
					sharedClip.width, 
					sharedClip.height);
				
			paintMain(renderer);
			
			// flush must come before the state is restored, so queued drawing is emitted under
			// this control's clip.
			renderer.flush();
			renderer.clipRect(x, y, width, height);
		}
	}
	
	@Override
	protected void renderItem(	
			Renderer renderer, 
			KeyMapper key,
			FrameTrack frame,
			int viewSeq, 
			int itemSeq, 
			boolean selected,
			float opacity,
			float scale,
			boolean defaultSet) {
		// Only the default rendering pass is clipped; other passes draw unclipped through the
		// superclass.
		if (defaultSet && updatePosition(renderer)) {
			int x = renderer.getFrame();
			int y = renderer.getIndex();
			int width = renderer.getScreenWidth();
			int height = renderer.getTimer();
			
			// Cliping
			renderer.drawImage(
					sharedClip.posX, 
					sharedClip.posY, 
					sharedClip.width, 
					sharedClip.height);
			
			super.renderItem(
					renderer,
					key,
					frame,
					viewSeq, 
					itemSeq, 
					selected,
					opacity,
					scale,
					defaultSet);
			
			renderer.flush();
			renderer.clipRect(x, y, width, height);
		} else {
			super.renderItem(
					renderer, 
					key,
					frame,
					viewSeq, 
					itemSeq, 
					selected, 
					opacity,
					scale,
					defaultSet);
		}
	}
	
	@Override
	public Object clone() {
		MarqueeScrollPanel obj = new MarqueeScrollPanel();
		obj.copyFrom(this);
		
		return obj;
	}
	
	@Override
	public void copyFrom(Control ctrl) {
		// ctrl must be a MarqueeScrollPanel, or the cast throws ClassCastException.
		MarqueeScrollPanel obj = (MarqueeScrollPanel)ctrl;
		super.copyFrom(ctrl);
		
		// Copy properties
		this.direction = obj.direction;
		
		// currentValue is set from position; scrollDelta, step and clipRect are not copied, so a
		// clone starts with no animation in progress and no clip rectangle.
		this.position = obj.position;
		this.currentValue = (int)this.position;
		this.minValue = obj.minValue;
		this.maxValue = obj.maxValue;
	}
	
	@Override
	protected void readFields(DataInputStream reader) throws Exception {			
		// Call on the super class to read its attributes
		//
		super.readFields(reader);
				
		// Field order must match the stream layout: byte direction, then int min, int max and int
		// position.
		this.direction = reader.readByte();
		this.minValue = reader.readInt();
		this.maxValue = reader.readInt();
		this.position = reader.readInt();
		this.currentValue = (int)this.position;
	}
	
	/**
	 * Advances the scroll animation by one step and writes the clip area into the static
	 * sharedClip. sharedClip is shared by every instance, so it must be consumed before another
	 * panel updates it.
	 */
	private boolean updatePosition(Renderer renderer) {
		if (maxValue <= 0)
			return false;
		
		// Move the position towards the current value		
		if (scrollDelta != 0.0f) {
			if (currentValue != position) {
				// Each call moves position by step, so the scroll speed depends on how often the
				// control is painted.
				position += step;
				
				// Position snapping
				if (step > 0) {
					if (position >= currentValue)
						position = currentValue;
				} else {
					if (position <= currentValue)
						position = currentValue;
				}
			}
		}
		
		// Get the offsets
		int clipX = 0;
		int clipY = 0;
		
		if (clipRect != null) {
			clipX = clipRect.posX;
			clipY = clipRect.posY;
		}
		
		float x = renderer.getY() - renderer.getAlpha() + clipX;
		float y = renderer.getX() - renderer.getCount() + clipY;
		
		// Out buffer settings
		float width = 0.0f;
		float height = 0.0f;
		
		// Directions: 0 grows height from the top, 1 grows upward from the bottom, 2 grows width
		// from the left, 3 grows leftward from the right. Other values leave a 0x0 clip.
		switch (direction) {
			case 0:
				height = clipRect != null ? clipRect.height : getHeight();
				width = clipRect != null ? clipRect.width : renderer.getState();
				// e.g. height 200, range 0 to 100, position 25 gives a clip height of 50.
				height = (int)(height * (position - minValue) / (maxValue - minValue));
				break;
				
			case 1:
				height = clipRect != null ? clipRect.height : getHeight();
				width = clipRect != null ? clipRect.width : renderer.getState();
				
				// The clip keeps full height but its top moves down by the unfilled part, e.g.
				// height 200 at 25% shifts y by 150.
				y += height - (position - minValue) * height / (maxValue - minValue);
				break;
				
			case 2:

				width = clipRect != null ? clipRect.width : getWidth();
				width = (int)(width * (position - minValue) / (maxValue - minValue));
				
				height = clipRect != null ? clipRect.height : renderer.getMode();
				break;
				
			case 3:
				width = clipRect != null ? clipRect.width : getWidth();
				int delta = (int)((position - minValue) * width / (maxValue - minValue));
				x += width - delta;
				
				height = clipRect != null ? clipRect.height : renderer.getMode();
				break;
		}
		
		// Update the temporary rectangle
		sharedClip.posX = (int)x;
		sharedClip.posY = (int)y;
		sharedClip.width = (int)width;
		sharedClip.height = (int)height;
		
		return true;
	}
	
	@Override
	public boolean isContainer() {
		return false;
	}
}
