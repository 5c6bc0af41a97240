package com.elmeRen.reserveirIST.ui.controls.message;

import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycles ScrollingLabel instances so repeated messages don't allocate new objects. Both lists
 * are created lazily on the first add.
 */
public class MessagePool implements Lifecycle {

	private List<ScrollingLabel> freeItems;
	private List<ScrollingLabel> activeItems;
	
	public MessagePool() {
	}
	
	/**
	 * Add a scrolling label to the active list, reusing a free one if available
	 */
	public void add(
			int px, 
			int py,
			String text,
			long startTime,
			long endTime,
			byte font,
			byte align, 
			short xOffset,
			short yOffset,
			short hpos, 
			short stayTime) {
		if (text == null)
			return;

		if (activeItems == null)
			activeItems = new ArrayList<ScrollingLabel>();
		
		if (freeItems == null)
			freeItems = new ArrayList<ScrollingLabel>();
		
		// A free label is re-initialised before being moved to the active list, so no stale text
		// is shown.
		if (freeItems.size() > 0) {					
			ScrollingLabel bp = freeItems.get(0);
			bp.init(px, py, text, startTime, endTime, font, align, xOffset, yOffset, hpos, stayTime);
			
			freeItems.remove(0);
			activeItems.add(bp);
		} else {
			activeItems.add(new ScrollingLabel(
					px, py, text, startTime, endTime, font, align, xOffset, yOffset, hpos, stayTime));
		}
	}
	
	public void recycleAll() {
		// Moves every active label to the free list without releasing it, so the labels stay
		// reusable.
		if (freeItems != null && activeItems != null) {
			for (ScrollingLabel b : activeItems) {
				freeItems.add(b);
			}
			
			activeItems.clear();
		}
	}
	
	public void update(Renderer renderer, int xOffset, int yOffset) {
		if (activeItems != null) {
			// Remove bulletin items if they are no longer visible.
			// Add the handled item back into the pool of available items			
			for (int i=activeItems.size()-1; i>-1; i--) {
				ScrollingLabel bp = activeItems.get(i);
				bp.draw(
						renderer, 
						xOffset, 
						yOffset);
				
				if (bp.isVisible() == false) {
					activeItems.remove(i);
					// Each label is drawn once more in the update where it becomes invisible, and
					// only then recycled.
					freeItems.add(bp);
				}
			}			
		}
	}
	
	@Override
	public void release() {
		// Release the items and empty the active list
		//
		if (activeItems != null) {
			int i;
			for (i=0; i<activeItems.size(); i++) {
				activeItems.get(i).release();
			}
			
			activeItems.clear();
			activeItems = null;			
		}
		
		// Free the free list
		//
		if (freeItems != null) {
			int i;
			for (i=0; i<freeItems.size(); i++) {
				freeItems.get(i).release();
			}
			
			freeItems.clear();
			freeItems = null;			
		}
	}  
}
