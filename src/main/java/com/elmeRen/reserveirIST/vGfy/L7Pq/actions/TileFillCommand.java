/*
 * Script action that fills a rectangle of map cells with one tile id. The rectangle is placed
 * relative to the target actor's tile position, and its corners come either from the stream or
 * from the target's customData. The map itself comes from the first actor argument.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import java.io.DataInputStream;

public class TileFillCommand extends TargetedNode implements Loadable {
	private boolean relative;
	private short leftCol;
	private short topRow;
	private short rightCol;
	private short bottomRow;
	private short tileId;

	@Override
	public void read(DataInputStream in) throws Exception {
		targetId = in.readShort();
		relative = in.readBoolean();
		leftCol = in.readShort();
		topRow = in.readShort();
		rightCol = in.readShort();
		bottomRow = in.readShort();
		tileId = in.readShort();
	}

	@Override
	protected void applyTo(BattleActor sprite, BattleActor tile) {
		TileMap map = sprite.getTileMap();
		// Pixel position becomes a tile offset by integer division; for example, x=70 with
		// 32-pixel tiles gives column offset 2.
		int offsetX = tile.getX() / map.getTileWidth();
		int offsetY = tile.getY() / map.getTileHeight();

		int colStart = leftCol + offsetX;
		int rowStart = topRow + offsetY;
		int colEnd = rightCol + offsetX;
		int rowEnd = bottomRow + offsetY;

		if (relative) {
			// In relative mode the four stored values are indexes into the target's customData;
			// for example, leftCol 3 uses customData[3] plus offsetX.
			colStart = tile.customData[leftCol] + offsetX;
			rowStart = tile.customData[topRow] + offsetY;
			colEnd = tile.customData[rightCol] + offsetX;
			rowEnd = tile.customData[bottomRow] + offsetY;
		}

		// Corners are normalised, so a reversed span such as columns 5 to 2 still fills 2 through
		// 5, with both ends included.
		int minCol = Math.min(colStart, colEnd);
		int maxCol = Math.max(colStart, colEnd);
		int minRow = Math.min(rowStart, rowEnd);
		int maxRow = Math.max(rowStart, rowEnd);

		for (int col = minCol; col <= maxCol; col++) {
			for (int row = minRow; row <= maxRow; row++) {
				// Every cell in the inclusive rectangle is written with the same fixed first
				// argument and tileId.
				map.setTileAt((byte) 0x02, col, row, tileId);
			}
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
