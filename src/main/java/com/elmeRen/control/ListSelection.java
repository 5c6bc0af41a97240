package com.elmeRen.control;

import com.elmeRen.reserveirIST.controls.ListItem;

/**
 * Passed as the listener argument for list interactions
 */
public class ListSelection {

	/** The item */
	private ListItem listItem;
	
	/** The control */
	private Control clickedControl;

	/** Accessors */
	public ListItem getListItem() { return listItem; }
	/**
	 * Both fields start null; listeners must handle a selection with neither set.
	 */
	public void setListItem(ListItem listItem) { this.listItem = listItem; }
	public Control getClickedControl() { return clickedControl; }
	public void setClickedControl(Control clickedControl) { this.clickedControl = clickedControl; }
}
