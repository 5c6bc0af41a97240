/*
 * Mutable integer rectangle with public fields, treated as a half-open area: posX and posY lie
 * inside, while right() and bottom() lie just outside. Its methods test points, containment and
 * overlap, move the rectangle, and copy it into another instance.
 */
package com.elmeRen.geom;

public class Rect2 {
	// Fields
	public int posX;
	public int posY;
	public int width;
	public int height;
	/**
	 * Shared instance with all fields zero; the fields are public, so changing them here changes
	 * them for every user of EMPTY.
	 */
	public static final Rect2 EMPTY = new Rect2();
	// Constructor
	public Rect2() {
		super();
	}

	public Rect2(int x, int y, int width, int height) {
		super();
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
	}

	// Methods
	public int right() {
		// One past the last column inside, which matches the exclusive bound in contains.
		return posX + width;
	}

	public int bottom() {
		return posY + height;
	}

	public boolean isEmpty() {
		// A zero or negative size makes the rectangle empty, e.g. width 5 and height 0.
		return width <= 0 || height <= 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj instanceof Rect2) {
			Rect2 rect = (Rect2)obj;
			return rect.posX == posX && rect.posY == posY && rect.width == width && rect.height == height;
		}
		return false;
	}

	public boolean contains(int x, int y) {
		// Right and bottom edges are excluded: with posX 10 and width 5, x 14 is inside and x 15
		// is outside.
		return this.posX <= x && x < this.posX + this.width && this.posY <= y && y < this.posY + this.height;
	}

	public boolean containsRect(Rect2 rect) {
		// Edges may coincide, so a rectangle contains itself; emptiness is not checked here.
		return this.posX <= rect.posX && (rect.posX + rect.width) <= (this.posX + this.width) && this.posY <= rect.posY && (rect.posY + rect.height) <= (this.posY + this.height);
	}

	public boolean intersects(Rect2 rect) {
		// Empty rectangles never intersect, and touching edges don't count: posX 0 with width 10
		// does not meet posX 10.
		if (!this.isEmpty() && !rect.isEmpty() && rect.posX < (this.posX + this.width) && this.posX < (rect.posX + rect.width))
			return rect.posY < (this.posY + this.height) && this.posY < (rect.posY + rect.height);
		return false;
	}

	public boolean intersectsBox(int bx, int by, int bwidth, int bheight) {
		// The same test as intersects, with the other box given as separate numbers instead of a
		// Rect2.
		if (!this.isEmpty() && bwidth > 0 && bheight > 0 && bx < (this.posX + this.width) && this.posX < (bx + bwidth))
			return by < (this.posY + this.height) && this.posY < (by + bheight);
		return false;
	}
	
	public void translate(int dx, int dy) {
		// Only the position moves; width and height stay the same.
		posX += dx;
		posY += dy;
	}

	public void copyTo(Rect2 rect) {
		// Overwrites all four fields of rect, so rect must be an existing instance.
		rect.posX = posX;
		rect.posY = posY;
		rect.width = width;
		rect.height = height;
	}

	@Override
	public String toString() {
		return "{X=" + posX + ",Y=" + posY + "," + "Width=" + width + ",Height=" + height + "}";
	}


}
