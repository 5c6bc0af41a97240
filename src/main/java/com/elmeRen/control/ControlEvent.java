package com.elmeRen.control;

/**
 * Event for controls
 */
public class ControlEvent extends BaseEvent {

	/** The control */
	private Control control;

	/** Accessor */
	public Control getControl() { return control; }
	/**
	 * May stay null if the event is emitted without a control set.
	 */
	public void setControl(Control control) { this.control = control; }
}
