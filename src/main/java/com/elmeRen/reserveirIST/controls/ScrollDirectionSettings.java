/*
 * Event that carries one byte direction value, read and written through its getter and setter.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.control.BaseEvent;

public class ScrollDirectionSettings extends BaseEvent {

	private byte direction;
	
	public byte getDirection() {
		return direction;
	}

	public void setDirection(byte direction) {
		this.direction = direction;
	}
}
