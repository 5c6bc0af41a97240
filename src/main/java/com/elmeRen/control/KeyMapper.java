/*
 * Remaps sprite indices in an animation track's frames through a sparse index map, and carries a
 * short value, an enabled flag, a callback and an index. mapIndex adds one mapping and then
 * reapplies every mapping to the track; release drops the callback and both maps.
 */
package com.elmeRen.control;

import java.util.HashMap;

import com.elmeRen.reserveirIST.sprite.SpriteFrame;
import com.elmeRen.reserveirIST.animation2.AnimationPlayer;
import com.elmeRen.reserveirIST.animation2.FrameTrack;
import com.elmeRen.reserveirIST.animation2.IndexedResourceBank;
import com.elmeRen.reserveirIST.animation2.SpriteDef;
import com.elmeRen.reservoirIST.sparse.SparseIntMap;

public class KeyMapper extends AnimationPlayer {
	
	
	private EventCallback handler;
	private short value;
	private SparseIntMap mapping;
	private HashMap<SpriteFrame,Short> keyMap;
	private int index = -1;
	public int currentIndex = -1;
	private boolean enabled = false;
	
	
	public KeyMapper(IndexedResourceBank d) {
		super(d);
	}
	
	/**
	 * Maps sprite index des to index and remaps the frames of the track.
	 * Does nothing if either index is -1.
	 * 
	 * @param t - the track to remap
	 * @param des - the sprite index to replace
	 * @param index - the new sprite index
	 */
	
	public void mapIndex(FrameTrack t,int des,int index) {
		if (des != -1 && index != -1) {
			// Both maps are created together, so remapKeys can use keyMap whenever mapping is
			// non-null.
			if (mapping == null) {
				mapping = new SparseIntMap();
				keyMap =  new HashMap<SpriteFrame,Short>();
			}
			mapping.put(des, index);
			remapKeys(t);
		}
	}
	
	private void remapKeys(FrameTrack t) {
		if (mapping != null) {
			short imap;
			SpriteDef[] fA = t.getFrames();
			int num = fA.length;
			for (int i = 0;i<num;i++) {
				for (SpriteFrame s : fA[i].getParts()) {
					
					// A part remapped before is looked up by its remembered original index, since
					// its current sprite index has already been overwritten.
					Short isk = keyMap.get(s);
					if (isk != null) {
						imap = (short) mapping.get(isk);
					} else {
						// E.g. mapping 3 to 7: a part with initial index 3 gets 7 and is
						// remembered under 3; a later mapping of 3 to 9 finds it through keyMap.
						imap = (short) mapping.get(s.getInitialSpriteIndex());
						// the map index is -1 when not set.
						if (imap != -1) {
							
							keyMap.put(s,s.getInitialSpriteIndex() );
						}
					}
					
					if (imap != -1) {
						s.setSpriteIndex(imap);
					}
				}
			}
			
		}
	}
	
	/**
	 * Also moves currentIndex back to the index given to init.
	 */
	public void setValue(short s) {
		value = s;
		currentIndex = index;
	}
	
	public short getValue() {
		return value;
	}
	
	
	public void init(int index,boolean enabled,EventCallback cb) {
		this.index = index;
		this.currentIndex = index;
		this.handler = cb;
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {return enabled;}
	public EventCallback getHandler() {return handler;}
	
	public int getIndex() {return index;}
	
	@Override
	public void release() {
		super.release();
		this.handler = null;
		if (mapping != null) { 
			mapping.clear();
			mapping = null;
		}
		
		if (keyMap != null) { 
			keyMap.clear();
			keyMap = null;
		}
	}
	
	

}
