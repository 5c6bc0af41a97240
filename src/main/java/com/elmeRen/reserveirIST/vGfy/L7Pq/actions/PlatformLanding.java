/*
 * Snaps a target actor onto ground tiles in layer 2 of its tile map. It turns the actor's position
 * into a tile column and row, checks the tiles below, at and above that row, and derives a surface
 * height from the first landable one. The actor is then pinned to that surface with flag 2 set, or
 * given an offset when it is within a quarter tile of it. Flag 2 is cleared when no tile
 * qualifies.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import java.io.DataInputStream;

public class PlatformLanding extends TargetedNode implements Loadable
{
    @Override
    public void read(final DataInputStream dis) throws Exception {
        this.targetId = dis.readShort();
    }
    
    @Override
    protected void applyTo(final BattleActor source, final BattleActor target) {
        final TileMap tileMap = target.getTileMap();
        final byte state = target.getState();
        // getHeight2 divided by tile width gives the column and getWidth3 divided by tile height
        // gives the row; rows n2+1, n2 and n2-1 are checked in that order.
        final int n = target.getHeight2() / tileMap.getTileWidth();
        final int n2 = target.getWidth3() / tileMap.getTileHeight();
        final short tileAt = tileMap.getTileAt((byte) 2, n, n2 + 1);
        final short tileAt2 = tileMap.getTileAt((byte) 2, n, n2);
        final short tileAt3 = tileMap.getTileAt((byte) 2, n, n2 - 1);
        final boolean b = isLandableTile(tileAt);
        int n9 = 0;
        int n3;
        int n5;
        int n6;
        // The row below is used only in states 6 and 0; in any other state the call ends. For the
        // rows at and above, state 1 clears flag 2 and stops. n9 becomes the row offset (2, 1 or
        // 0) added to n2, and n3 records whether the tile code is positive.
        if (b) {
            if (tileAt > 0) {
                n9 = 1;
            }
            if (state != 6 && state != 0) {
                return;
            }
            // The tens digit becomes the divisor n5 and the units digit becomes n6; 32 and -32
            // both give 3 and 2.
            n5 = Math.abs(tileAt / 10);
            n6 = Math.abs(tileAt % 10);
            n3 = n9;
            n9 = 2;
        } else if (isLandableTile(tileAt2)) {
            if (tileAt2 > 0) {
                n9 = 1;
            }
            if (state == 1) {
                target.clearFlag(2);
                return;
            }
            n5 = Math.abs(tileAt2 / 10);
            n6 = Math.abs(tileAt2 % 10);
            n3 = n9;
            n9 = 1;
        } else {
            if (!isLandableTile(tileAt3)) {
                target.clearFlag(2);
                return;
            }
            n3 = (tileAt3 > 0) ? 1 : 0;
            if (state == 1) {
                target.clearFlag(2);
                return;
            }
            n5 = Math.abs(tileAt3 / 10);
            n6 = Math.abs(tileAt3 % 10);
        }
        final int n10 = (n2 + n9) * tileMap.getTileHeight();
        final int n11 = target.getHeight2() % tileMap.getTileWidth() / n5;
        // Worked case: 16-pixel tiles, tile 21 below, n2 = 5 and getHeight2 = 40 give n10 = 112
        // and n11 = 8 / 2 = 4; with n3 = 1, n12 = 112 - (8 - 4) - 8 * 0 = 108.
        final short n12 = (short) (n10 - ((n3 != 0) ? (tileMap.getTileWidth() / n5 - n11) : n11) - tileMap.getTileHeight() / n5 * (n6 - 1));
        
        // At or past the surface, the actor is pinned through baseInfo slot 8 and flag 2 is set.
        // If it is above the surface by less than a quarter tile height, the gap becomes its
        // offset with direction 1. Further away, nothing changes.
        if (target.getWidth3() >= n12) {
            target.setBaseInfo(8, n12);
            target.setFlag(2);
        }
        else if (n12 - target.getWidth3() < tileMap.getTileHeight() / 4) {
            target.setOffset((short) (n12 - target.getWidth3()));
            target.setDirection((byte) 1);
            target.setHidden(true);
        }
    }
    
    /**
     * Landable codes have a tens digit of 1, 2, 3, 4 or 8 and a units digit from 1 up to the tens
     * digit. So 21 and -44 qualify, but 20, 25 and 51 do not, and n5 is never zero in the
     * divisions of applyTo.
     */
    private boolean isLandableTile(final short n) {
        final int abs = Math.abs(n / 10);
        final int abs2 = Math.abs(n % 10);
        return (abs == 1 || abs == 2 || abs == 3 || abs == 4 || abs == 8) && abs2 > 0 && abs2 <= abs;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
