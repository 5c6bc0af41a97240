package com.elmeRen.control;

import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.animation2.SpriteDef;

/**
 * =======================================
 * 	Action Binding
 * 	
 * 		Binds an animation sprite frame
 * 	and actions to a frame flag.
 * =======================================
 */
public class ActionBinding extends BaseEvent {
	
	// Loaded frame actions
	private SpriteDef frame;
	/**
	 * Not set by ActionList.addAction; only frameFlagCheckedAction and the flag are filled there.
	 */
	private FrameTrack action;
	private FrameTrack frameFlagCheckedAction;
	/**
	 * Together with action, this forms the identity that matches compares.
	 */
	private short frameFlag;
	
	/**
	 * Test action at frame
	 * 
	 * @param action - the action
	 * @param frame - the frame
	 * 
	 * @return true if action and frameFlag match, else false
	 */
	public boolean matches(FrameTrack action, short frame) {
		
		// Determine action match
		return (this.action == action && this.frameFlag == frame);
	}
	
	/** Accessors */
	public FrameTrack getAction() { return action; }
	/**
	 * Compared by reference in matches, so an equal but distinct track does not match.
	 */
	public void setAction(FrameTrack action) { this.action = action; }
	public SpriteDef getFrame() { return frame; }
	public void setFrame(SpriteDef frame) { this.frame = frame; }
	public FrameTrack getFrameFlagCheckedAction() { return frameFlagCheckedAction; }
	public void setFrameFlagCheckedAction(FrameTrack frameFlagCheckedAction) { this.frameFlagCheckedAction = frameFlagCheckedAction; }
	public short getFrameFlag() { return frameFlag; }
	public void setFrameFlag(short frameFlag) { this.frameFlag = frameFlag; }
}
