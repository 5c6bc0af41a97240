/*
 * Plain data record for one drawable item; type selects how draw passes the position and size to a
 * Renderer. Shapes compare field by field, and copy builds a new instance that clone also returns.
 */
package com.elmeRen.geom;

import com.elmeRen.reservoirIST.canvas.Renderer;

/**
 * 一个多用途的图形信息，仅存数据使用
 * type ---- 0-->贴图 1-->矩形 2-->填充矩形
 */
public class Shape {
	/**
	 * Shared all-zero instance whose public fields can still be changed.
	 */
	public static final Shape DEFAULT = new Shape();

	public int type;
	public int x;
	public int y;
	public int width;
	public int height;
	public int radius;
	public int alpha;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Returns a fresh Shape from copy instead of calling Object.clone, so the declared
		// exception is never thrown here.
		return copy();
	}

	public Shape(){
		super();
	}

	public Shape(int type, int x, int y, int width, int height, int radius, int alpha) {
		super();
		setAll(type, x, y, width, height, radius, alpha);
	}

	public void setAll(int type, int x, int y, int width, int height, int radius, int alpha) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.radius = radius;
		this.alpha = alpha;
		this.type = type;
	}

	public Shape copy() {
		return new Shape(type, x, y, width, height, radius, alpha);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Shape) {
			Shape o = (Shape) obj;
			return matches(o.type, o.x, o.y, o.width, o.height, o.radius, o.alpha);
		}
		return false;
	}

	public boolean matches(int type, int x, int y, int width, int height, int radius, int alpha) {
		return this.type == type && this.x == x && this.y == y && this.width == width && this.height == height && this.radius == radius && this.alpha == alpha;
	}
	
	public void draw(Renderer render) {
		// Alpha goes to setClip before every draw, whatever the type.
		render.setClip(alpha);
		// Only types 0, 1 and 2 draw anything; any other value sets the clip and draws nothing.
		// Radius is used only by the tile case.
		switch (type) {
		case 0: // tile
			render.drawTile(x, y, width, height, radius);
			break;
		case 1: // rect
			render.drawRect(x, y, width, height);
			break;
		case 2: // fillrect
			render.fillRect(x, y, width, height);
			break;
		}
	}
}
