/*
 * Holds two slot numbers, both -1 until set, and pushes them onto a Renderer: current becomes its
 * colour and pending its alpha.
 */
package com.elmeRen.reserveirIST.slot;

import com.elmeRen.reservoirIST.canvas.Renderer;

/**
 * 待处理的槽位对象
 */
public class PendingSlot {
    private int pending = -1;
    private int current = -1;
    

    /**
     * 设置待处理槽位号
     * @param value
     */
    public void setPending(int value) {
        pending = value;
    }

    /**
     * 设置当前槽位号
     * @param value
     */
    public void setCurrent(int value) {
        current = value;
    }

    /**
     * 应用槽位
     * @param owner
     */
    public void apply(Renderer owner) {
    	// The colour is changed only when current has been set, but alpha always receives pending,
    	// even when pending is -1.
    	if (current != -1) {
    		owner.setColor(current);
		}
    	owner.setAlpha(pending);
    }

    /**
     * 重置槽位
     * @param owner
     */
    public void reset(Renderer owner) {
        if (current != -1) {
            owner.setColor(-1);
        }
        owner.setAlpha(-1);
    }
}
