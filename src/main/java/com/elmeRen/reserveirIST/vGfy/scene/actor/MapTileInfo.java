package com.elmeRen.reserveirIST.vGfy.scene.actor;

import com.elmeRen.geom.Rect2;

public interface MapTileInfo {
	short getWidth();
	short getHeight();
	byte getLayerCount();
	/**
	 * Returns the tile rectangle for a layer and the given parameters.
	 */
	Rect2 getTileAt(int layer, int colorMatrix, short pixelAlpha);
	
	short getOriginX();
	byte getTileSize();
	short getOriginY();
	
	short getPitch();
	int getFlags();
	short getStride();
 	short getMargin();
}
