/*
 * Queues on-screen messages and scrolls them upward, expiring the oldest shown entry when a fourth
 * is shown. show fills a reused or new MessageEntry from the pool and appends it to the pending
 * list. Each update call shifts the shown entries up 3 pixels while anything is pending, and
 * promotes the oldest pending entry once the newest shown one has risen far enough. It then draws
 * every shown entry and drops those whose alive flag has gone false. An entry is handed out again
 * only when that flag is false, and release discards the singleton so the next getInstance builds
 * a fresh one.
 */
package com.elmeRen.reserveirIST.ui.controls.message;

import com.elmeRen.control.KeyMapper;
import com.elmeRen.control.AnimationSource;
import com.elmeRen.reserveirIST.animation2.IndexedResourceBank;
import com.elmeRen.reserveirIST.engine.GameEngine;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.TextLayout;
import com.elmeRen.U7pN.base.Lifecycle;

import java.util.ArrayList;

public class MessageManager implements Lifecycle {

	/**
	 * Built on the first getInstance call and set back to null by release.
	 */
	private static MessageManager instance;
	
	// Pool of non-active message instances
	private ArrayList<MessageEntry> messagePool;
	
	// A collection of all the currently scrolling messages
	private ArrayList<MessageEntry> activeMessages;
	
	// A collection of all the pending for view messages
	private ArrayList<MessageEntry> pendingMessages;
	
	private MessageManager() {
		pendingMessages = new ArrayList<MessageEntry>(3);
		activeMessages = new ArrayList<MessageEntry>(3);
		messagePool = new ArrayList<MessageEntry>(3);
	}
	
	public static MessageManager getInstance() {
		if (instance == null)
			instance = new MessageManager();
		
		return instance;
	}
	
	/**
	 * Returns the first pooled entry whose alive flag is false, otherwise grows the pool; a new
	 * entry starts unalive, but init sets it alive before it is queued, so one entry is not handed
	 * out twice.
	 */
	private MessageEntry obtainEntry() {
		MessageEntry entry;
		for (int i=0; i<messagePool.size(); i++) {
			entry = messagePool.get(i);
			
			if (!entry.alive)
				return entry;
		}
		
		// If a non-active message entry cannot be reused, then 
		// allocate a new one
		entry = new MessageEntry();
		messagePool.add(entry);
		
		return entry;
	}
	
	/**
	 * Convenience overload that passes spacing -1, x -1 (horizontally centered) and alignment 1,
	 * and places the message a third of the way down the space left after the ascent; for example,
	 * virtual height 320 and ascent 20 give y = 100.
	 */
	public void show(String s, byte font, int bordColor, int shadColor, int h, int l, int w, 
			int width, AnimationSource effect, int spriteValue) {
		TextLayout layout = GameFont.get(font);
		// y defaults to a third of the height left after the font ascent.
		show(s, font, bordColor, shadColor, h, l, w, width, -1, -1, 
				(PlatformApi.resetEngineState().getVirtualHeight()-layout.getAscent())/3, 1,
				effect, spriteValue);
	}
	
	/**
	 * Arguments are forwarded to MessageEntry.init in order, so bordColor becomes baseY, sterColor
	 * boxHeight, typeColor boxWidth, bressColor bgColor, tColor fgColor and ascent minWidth.
	 */
	public void show(String text, 
			byte font, 
			int bordColor, 
			int sterColor, 
			int typeColor, 
			int bressColor, 
			int tColor, 
			int ascent, 
			
			int spacing, 
			int x, 
			int y, 
			int alignment, 
			
			AnimationSource engineState, 
			int spriteValue) {
		MessageEntry entry = obtainEntry();
		
		// Initialize active entry and use				
		entry.init(
				text,
				GameFont.get(font),
				bordColor,
				sterColor,
				typeColor,
				bressColor,
				tColor,
				ascent,
				spacing,			
				x,
				y,
				alignment,
				engineState,
				spriteValue);
		
		// Add the entry to the pending list
		pendingMessages.add(entry);
	}

	/**
	 * Only called while the pending list is non-empty. With three entries already shown, the
	 * oldest is marked dead rather than removed, so it is still drawn in this update and dropped
	 * by the removal pass that follows.
	 */
	private void advance() {
		if (activeMessages.size() == 3) {
			activeMessages.get(0).alive = false;
		}
		
		activeMessages.add(pendingMessages.get(0));
		pendingMessages.remove(0);	
	}
	
	public void update(Renderer renderer) {
		if (pendingMessages.size() > 0) {
			if (activeMessages.size() > 0) {
				for (MessageEntry e : activeMessages) {
					// Shown entries rise only while a message is waiting; with nothing pending
					// they stay where they are.
					e.posY -= 3;
				}
				
				MessageEntry entry = activeMessages.get(activeMessages.size()-1);
				// The next message enters once the newest one has risen by spacing, or by ascent +
				// 5 when spacing is negative; with spacing -1 and ascent 12 the gap is 17, reached
				// after six updates (18 pixels).
				if ((entry.startY-entry.posY) >= (entry.spacing < 0 ? entry.ascent+5 : entry.spacing)) {
					advance();
				}
			} else {
				advance();
			}
		}
		
		if (activeMessages.size() > 0) {
			for (MessageEntry e : activeMessages) {
				e.update(renderer);
			}
			
			// Walks backwards so that removing an index does not shift entries not yet checked;
			// removed entries stay in messagePool and become reusable through obtainEntry.
			for (int i=activeMessages.size()-1; i>-1; i--) {
				if (!activeMessages.get(i).alive)
					activeMessages.remove(i);
			}
		}
	}
	
	/**
	 * Empties both queues; the entries stay in messagePool with their alive flags as they were.
	 */
	public void clear() {
		pendingMessages.clear();
		activeMessages.clear();
	}
		
	@Override
	public void release() {
		pendingMessages.clear();
		pendingMessages = null;
		activeMessages.clear();
		activeMessages = null;
		
		int i;
		for (i=0; i<messagePool.size(); i++) {
			messagePool.get(i).release();
		}
		
		messagePool.clear();
		messagePool = null;
		
		// Dropping the singleton lets the next getInstance start with new, empty lists.
		instance = null;		
	}
	
    /**
     * Non-static inner class, so each entry belongs to a MessageManager instance, which reads and
     * writes its alive, posY, startY, spacing and ascent fields directly.
     */
    public class MessageEntry implements Lifecycle {

    	// Application settings
    	private GameEngine display;
    	
    	// Flag for alive state of the entry
    	private boolean alive;
    	
    	// Message properties
    	private String text;
    	private TextLayout font;
    	private int baseY;
    	private int boxHeight;
    	private int bgColor;
    	private int fgColor;
    	private int boxWidth;
    	private int textWidth;
    	
    	private int ascent;
    	private int lineHeight;
    	
    	private int startX;
    	private int startY;
    	private int spacing;
    	
    	// Activation properties    	
    	private AnimationSource effect;
    	private KeyMapper sprite;
    	
    	// Positions
    	private int centerX;
    	private int drawX;
    	private int posY;
    	
    	// Activity frame count
    	private int frameCount;    	
    	
    	public MessageEntry() {
    		// Get a handle to the application properties for
    		// ease of access
    		display = PlatformApi.resetEngineState();
    	}
    	
    	public void init(
    			String text, 
    			TextLayout font, 
    			int baseY, 
    			int boxHeight,
    			int boxWidth,
    			int bgColor,
    			int fgColor,
    			int minWidth,
    			
    			int spacing, 
    			int x, 
    			int y, 
    			int alignment,
    			
    			AnimationSource info, 
    			int spriteValue
    	) {
    		this.text = text;
    		this.font = font;
    		this.baseY = baseY;
    		this.boxHeight = boxHeight;
    		this.bgColor = bgColor;
    		this.fgColor = fgColor;
    		this.boxWidth = boxWidth;
    		
    		font.setSpacing(this.baseY);
    		
    		int width = font.measureText(this.text);
    		// The box is at least minWidth wide, while the measured width stays in the local
    		// variable for the alignment step below.
    		this.textWidth = width >= minWidth ? width : minWidth;
    		
    		this.ascent = font.getAscent();
    		this.lineHeight = font.getLineHeight();
    		
    		// A negative x centers the message horizontally
    		this.startX = x < 0 ? (display.getVirtualWidth()-this.textWidth) >> 1 : x;
    		
    		this.spacing = spacing;
    		
    		// For example, virtual width 240 and textWidth 100 give startX 70 and centerX 120, the
    		// point where the effect is created.
    		this.centerX = x < 0 ? display.getVirtualWidth() >> 1 : x;
    		
    		this.effect = info;
    		// A sprite is built only when there is an effect whose state is non-null; spriteValue
    		// is narrowed to short.
    		if (this.effect != null) {
    			IndexedResourceBank t = this.effect.getState();
        		if (t != null) {
        			this.sprite = new KeyMapper(t);
            		this.sprite.setValue((short)spriteValue);
        		}
    		}

    		// Text alignment inside the box: 0 left, 1 centered, 2 right
    		switch (alignment) {
    			case 0:
    				this.drawX = this.startX;
    				break;
    			case 1:
    				// Centering moves the text only when minWidth widened the box: minWidth 120
    				// and a measured width of 80 give drawX = startX + 20. Alignment values other
    				// than 0 to 2 leave drawX as it was.
    				this.drawX = this.startX + ((this.textWidth - width) >> 1);
    				break;
    			case 2:
    				this.drawX = this.startX + this.textWidth - width;
    				break;
    		}

    		
    		// startY records where the entry began, so the manager can measure how far it has
    		// risen.
    		this.startY = y;
    		this.posY = y;
    		this.frameCount = 0;
    		this.alive = true;
    	}
    	
		
    	public void update(Renderer renderer) {
    		// Spacing is set again on the layout before each draw so that it matches this entry's
    		// baseY, whatever was set on the layout since init.
    		font.setSpacing(baseY);
    		
    		// Position adjustment
    		int y = posY - ((ascent-lineHeight) >> 1);
    		
    		// y is posY raised by half the difference between ascent and line height, so ascent 14
    		// and line height 10 give posY - 2. The box and the effect anchor on y, while the text
    		// uses posY.
    		boolean entityOK = false;
    		// With both an effect and a sprite, no box is drawn, and the effect is created on each
    		// update until it reports ready.
    		if (effect != null && sprite != null) {
    			entityOK = effect.isReady();
    			
    			if (!entityOK) {
    				effect.create(
    						renderer,
    		    			sprite, 
    		    			centerX, 
    		    			y + (ascent >> 1),
    		    			1.0f, 
    		    			1.0f
    		    	);
    			}
    		} else {
    			// Fill and border
        		//
        		renderer.setClip(bgColor);
        		renderer.fillRect(startX, y, textWidth, ascent);
        		renderer.setClip(fgColor);
        		renderer.drawRect(startX, y, textWidth, ascent);
    		}
    		
    		// Text is drawn in every case except when the effect is ready, where this entry draws
    		// nothing.
    		if (!entityOK) {
    			// Text
        		//
        		renderer.setFont(font);
        		
        		renderer.drawTextBox(
        				text, 
        				drawX, 
        				posY, 
        				20,        				
        				boxWidth, 
        				boxHeight
        		);
    		}
    		
    		frameCount++;
    		// The entry expires after fps << 1 updates, for example 60 updates at 30 fps.
    		if (frameCount >= (display.getApplication().getFps() << 1))
    			alive = false;
    	}
    	
    	/**
    	 * Frees the sprite and drops references; the manager's release calls this for every pooled
    	 * entry.
    	 */
    	@Override
    	public void release() {
    		frameCount = 0;
    		text = null;
    		alive = false;
    		effect = null;
    		
    		if (sprite != null) {
    			sprite.release();
    			sprite = null;
    		}
    	}   	
    }
}
