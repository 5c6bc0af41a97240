/*
 * Toggles a checked flag when a mouse-up of type 1 reaches the widget, mirrors the flag as widget
 * state 3 (checked) or 1 (unchecked), and dispatches an empty event through the base class under a
 * private key object shared by all check boxes. Cloning and copying carry the flag across.
 */
package com.elmeRen.reserveirIST.controls;

import com.elmeRen.control.BaseEvent;
import com.elmeRen.control.Control;
import com.elmeRen.control.MousePressHandler;
import com.elmeRen.control.MouseState;
import com.elmeRen.reserveirIST.spine.controls.SpineWidget;

public class CheckBox extends SpineWidget{
	private static final Object checkEvent = new Object();
	private boolean checked;

	public CheckBox(){
		init();
	}
	
	private void init() {
		addMouseUpHandler(new MousePressHandler(){
			@Override
			public void handle(Object source, MouseState args){
				if(args.getMouseType()==1){
					setChecked(!checked);
				}
			}
		});
	}

	@Override
	public void setChecked(boolean value) {
		this.checked=value;
		this.setState(value?(byte)3:(byte)1);
		dispatchEvent(BaseEvent.EMPTY);
	}
	@Override
	public boolean isChecked() {
		return checked;
	}
	
	protected void dispatchEvent(BaseEvent ev) {
		super.matchesKey(checkEvent, ev);
	}
	@Override
	public Object clone() {
		CheckBox box=new CheckBox();
		box.copyFrom(this);
		return box;
	}
	
	@Override
	public boolean isContainer(){
		return false;
	}
	
	@Override
	public void copyFrom(Control w) {
		CheckBox src=(CheckBox)w;
		super.copyFrom(w);
		// Assigns the field directly instead of calling setChecked, so copying neither calls
		// setState here nor dispatches the check event.
		this.checked=src.checked;
	}
}
