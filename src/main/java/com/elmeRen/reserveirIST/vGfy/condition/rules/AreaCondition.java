/*
 * Checks one actor in one of two ways, chosen by zoneMode. Modes 0 and 1 scan a rectangle of map
 * tiles placed relative to the actor's own cell, on layer 2 or layer 4, and every tile must pass
 * MathUtils.compareWithOp against valueIndex. Mode 2 compares the actor's attribute type id
 * instead.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import java.io.DataInputStream;

public class AreaCondition extends ScriptCheck {
    private byte zoneMode;
    private short left;
    private short top;
    private short right;
    private short bottom;
    private byte operator;
    private short valueIndex;
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.targetId = ds.readShort();
        this.left = ds.readShort();
        this.top = ds.readShort();
        this.right = ds.readShort();
        this.bottom = ds.readShort();
        this.zoneMode = ds.readByte();
        this.operator = ds.readByte();
        this.valueIndex = ds.readShort();
    }
    
    @Override
    protected boolean check(final BattleActor actor) {
        boolean flag = true;
        final TileMap map = actor.getTileMap();
        switch (this.zoneMode) {
            case 0:
            case 1: {
                // The cell comes from integer division of the actor's pixel coordinates by tile
                // size, and the bounds are offsets from it. For example, cell (5, 3) with left -1,
                // right 1, top 0 and bottom 2 scans x 4..6 and y 3..5, which is nine tiles.
                final int selfXIdx = actor.getHeight2() / map.getTileWidth();
                final int selfYIdx = actor.getWidth3() / map.getTileHeight();
                final int leftX = this.left + selfXIdx;
                final int topY = this.top + selfYIdx;
                final int rightX = this.right + selfXIdx;
                final int bottomY = this.bottom + selfYIdx;
                final int layer = (this.zoneMode == 0) ? 2 : 4;
                // The min and max normalise the corners, so left 2 and right -2 still scan five
                // columns.
                final int minX = Math.min(leftX, rightX);
                final int maxX = Math.max(leftX, rightX);
                final int minY = Math.min(topY, bottomY);
                final int maxY = Math.max(topY, bottomY);
                for (int xi = minX; xi <= maxX; ++xi) {
                    for (int yi = minY; yi <= maxY; ++yi) {
                        // The scan stops at the first tile that fails, so true is returned only
                        // after every tile has passed.
                        if (!MathUtils.compareWithOp(map.getTileAt((byte)layer, xi, yi), this.operator, this.valueIndex)) {
                            return false;
                        }
                    }
                }
                return flag;
            }
            case 2: {
                return MathUtils.compareWithOp(actor.getAttributes().getTypeId(), this.operator, this.valueIndex);
            }
            // Any zoneMode other than 0, 1 or 2 fails the check.
            default: {
                return false;
            }
        }
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
