package com.elmeRen.control;

import java.util.ArrayList;
import java.util.List;

import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.signal.Listener;
import com.elmeRen.U7pN.base.Lifecycle;

/**
 * Basic list of frame actions
 */
public abstract class ActionList implements Listener, Lifecycle {
	
	// Resource actions
	public List<ActionBinding> actions;
	
	/**
	 * Default constructor
	 */
	public ActionList() {
		
		// Set variables
		this.actions = new ArrayList<ActionBinding>(1);
	}
	
	
	/**
	 * Expects an ActionBinding as the second argument.
	 */
	@Override
	public void onEvent(Object... args) {
		
		// Pass through to handler
		handle(args[0], (ActionBinding) args[1]);
	}
	
	/**
	 * Add this frameFlagCheckedAction
	 * 
	 * @param action - the frameFlagCheckedAction
	 * @param frame - the associated frame flag
	 */
	public void addAction(FrameTrack action, short frame) {
		
		// Check to see if present
		for (ActionBinding binding : this.actions) {
			
			// Determine if match
			if (binding.matches(action, frame)) {
				
				// Quit processing!
				return;
			}
		}
		
		// Process entry
		ActionBinding binding = new ActionBinding();
		// matches compares the action field, which this binding never sets, so the duplicate check
		// above finds no match here for a non-null track.
		binding.setFrameFlag(frame);
		binding.setFrameFlagCheckedAction(action);
		
		// Add to collection
		this.actions.add(binding);
	}

	/**
	 * Handle this action
	 */
	public abstract void handle(Object sender, ActionBinding action);

	@Override
	public void release() {
		
		// After release, the list is null and addAction throws.
		if (actions != null) { 
			actions.clear();
			actions = null;
		}
	}
}
