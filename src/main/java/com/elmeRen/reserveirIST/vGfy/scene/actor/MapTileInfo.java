/*
 * Read access to a tile's size, frame count, layer, effect id and version, plus a rectangle lookup
 * and a random frame for each direction.
 */
package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.geom.Rect2;

public interface MapTileInfo {
	short getWidth();
	short getHeight();
	byte getFrameCount();
	Rect2 getTileAt(int layer, int colorMatrix, short pixelAlpha);
	
	short randomLeftFrame();
	byte getAttrLayer();
	short randomDownFrame();
	
	short randomRightFrame();
	int getEffectId();
	short randomUpFrame();
 	short getVersion();
}
