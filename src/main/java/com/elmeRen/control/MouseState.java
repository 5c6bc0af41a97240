package com.elmeRen.control;

/**
 * State of a mouse event
 */
public class MouseState {
	
	/** Mouse position */
	private int deltaY;
	private int deltaX;
	/**
	 * -1 marks a position not yet set.
	 */
	private int x = -1;
	private int y = -1;
	/**
	 * Starts false until a caller reports the pointer inside the client area.
	 */
	private boolean inClient = false;
	
	// Mouse type!
	private int mouseType = -1;

	/**
	 * Set the position of the mouse
	 * 
	 * @param x - the x position in client canvas
	 * @param y - the y position in client canvas
	 */
	public void setPosition(int x, int y) {
		
		// Set position
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Set the position & mouse type
	 */
	public void setPositionAndType(int x, int y, int type) {
		
		// Set position, type
		this.x = x;
		// Delta values are left unchanged here; only setPositionWithDelta updates them.
		this.y = y;
		this.mouseType = type;
	}
	
	/**
	 * Set the position, delta & type
	 */
	public void setPositionWithDelta(int x, int y, int deltaX, int deltaY, int mouseType) {

		// Set them!
		this.setPositionAndType(x, y, mouseType);
		
		// Delta values are stored as given, with no link to the previous position.
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	
	/** Accessors */
	public int getDeltaX() {
		return deltaX;
	}

	public int getDeltaY() {
		return deltaY;
	}
	
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
	
	public int getMouseType() { return mouseType; }
	public void setMouseType(int t) { mouseType = t; }
	public boolean isInClient() {
		return inClient;
	}
	
	public void setInClient(boolean inClient) {
		this.inClient = inClient;
	}
}
