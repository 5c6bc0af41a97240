/*
 * Picks a random tile from those the tile map flags with tileMode and writes that tile's centre
 * pixel into two custom data slots of the object given to applyTo. prepare collects the candidate
 * indices from the map of defaultValue. placeMode 0 first keeps only tiles whose top-left corner
 * lies within the scroll bounds; placeMode 1 uses every candidate. Coordinates are computed with
 * the object's own map, so both maps need the same column count and tile size for an index to mean
 * the same tile. release drops both lists, so prepare must run again before the next applyTo.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import com.elmeRen.signal.MathUtils;

public class RandomTileAction extends TargetedNode implements Loadable {
    /**
     * Custom data slots that receive the chosen pixel x and y.
     */
    private short xIndex;
    private short yIndex;
    private byte tileMode;
    private byte placeMode;

    /**
     * Row-major tile indices: index = row * column count + column.
     */
    private List<Integer> candidateTiles;
    private List<Integer> validTiles;

    @Override
    public void read(DataInputStream dis) throws Exception {
        targetId = dis.readShort();
        xIndex = dis.readShort();
        yIndex = dis.readShort();
        tileMode = dis.readByte();
        placeMode = dis.readByte();
    }

    @Override
    public void prepare(BattleActor actor) {
        super.prepare(actor);
        candidateTiles = defaultValue.getTileMap().getFlagIndices(tileMode);
    }

    @Override
    protected void applyTo(BattleActor actor, BattleActor object) {
        TileMap tileMap = object.getTileMap();
        // Any placeMode other than 0 or 1 leaves the object unchanged.
        switch (placeMode) {
            case 0:
                filterAndPlace(tileMap, object);
                break;
            case 1:
                placeAtFixedTiles(tileMap, object);
                break;
        }
    }

    // keeps only the tiles inside the visible scroll area before picking one
    private void filterAndPlace(TileMap tileMap, BattleActor object) {
        // The list is created once and cleared on every call, so tiles from an earlier call never
        // carry over into this pick.
        if (validTiles == null) {
            validTiles = new ArrayList<Integer>();
        }
        validTiles.clear();

        for (Integer index : candidateTiles) {
            // Row is the index divided by the column count; the column is the remainder after removing
            // the row times the column count.
            int groupIndex = index / tileMap.getColCount();
            int stateIndex = index - (groupIndex * tileMap.getColCount());
            int xStart = stateIndex * tileMap.getTileWidth();
            int yStart = groupIndex * tileMap.getTileHeight();
            // Bounds are inclusive and only the top-left corner is tested, so a tile partly
            // scrolled in from the left or top is dropped.
            if (xStart >= TileMap.getScrollX() && xStart <= TileMap.getScrollXTotal()) {
                if (yStart >= TileMap.getScrollY() && yStart <= TileMap.getScrollYTotal()) {
                    validTiles.add(index);
                }
            }
        }

        // If no tile is visible the list is empty, and nothing is placed.
        placeRandomTile(tileMap, object, validTiles);
    }

    private void placeAtFixedTiles(TileMap tileMap, BattleActor object) {
        // Visibility is ignored here, so any flagged tile may be chosen, whether on screen or off.
        placeRandomTile(tileMap, object, candidateTiles);
    }

    private void placeRandomTile(TileMap tileMap, BattleActor object, List<Integer> tiles) {
        if (tiles.isEmpty()) {
            return;
        }
        // The random value is used as a list position, so it must fall in 0..size-1; the element
        // at that position is the tile index.
        int randomIndex = tiles.get(MathUtils.randomBelow(tiles.size()));
        int groupIndex = randomIndex / tileMap.getColCount();
        int stateIndex = randomIndex - (groupIndex * tileMap.getColCount());
        // Adding half a tile puts the point at the tile's centre. Example: with 10 columns and
        // 16x16 tiles, index 23 gives row 2 and column 3, so x = 8 + 48 = 56 and y = 8 + 32 = 40.
        object.customData[xIndex] = (tileMap.getTileWidth() >> 1) + (stateIndex * tileMap.getTileWidth());
        object.customData[yIndex] = (tileMap.getTileHeight() >> 1) + (groupIndex * tileMap.getTileHeight());
    }

    @Override
    public void release() {
        super.release();
        if (validTiles != null) {
            validTiles.clear();
            validTiles = null;
        }
        candidateTiles = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
