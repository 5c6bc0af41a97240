/*
 * Checks the tiles under one of the owner's rectangles against a list of tile ids read from the
 * stream. areaType picks one of six rectangles, whose pixel bounds are turned into an inclusive
 * tile range. Each tile in that range, fetched with a first argument of 2, is compared with the
 * list. With include set, the first match passes the check; otherwise any match fails it.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.geom.Rect2;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import java.io.DataInputStream;

public class TileAreaCondition extends ScriptCheck {
    private byte areaType;
    private byte[] tiles;
    private boolean include;

    @Override
    protected boolean check(BattleActor owner) {

        Rect2 area = null;

        // Any areaType outside 0..5 leaves area null, and the check fails.
        switch (areaType) {//区域类型
            case 0:
                area = owner.getRect0();

                break;
            case 1:
                area = owner.getRect1();

                break;
            case 2:
                area = owner.getRect2();

                break;
            case 3:
                area = owner.getRect3();

                break;
            case 4:
                area = owner.getRect4();

                break;
            case 5:
                area = owner.getRect5();

                break;

        }

        if(area != null) {
            TileMap tileMap = owner.getTileMap();

            int tileStartX = area.posX / tileMap.getTileWidth();
            // Subtracting 1 keeps the right and bottom edges exclusive: posX 10, right 40 and tile
            // width 16 give columns 0 to 39/16 = 2.
            int tileEndX = (area.right() - 1) / tileMap.getTileWidth();

            int tileStartY = area.posY / tileMap.getTileHeight();
            int tileEndY = (area.bottom() - 1) / tileMap.getTileHeight();

            for(int y = tileStartY; y <= tileEndY; y++)
                for(int x = tileStartX; x <= tileEndX; x++) {
                    short referenceTile = tileMap.getTileAt((byte) 2, x, y);

                    for(int i = 0; i < tiles.length; i++) {
                        //如果目标图块存在，且希望区域内存在，则OK
                        if(include) {
                            if(referenceTile == tiles[i]) {
                                return true;
                            }
                            //！如果目标图块存在，且希望区域不存在，则不OK
                        } else {
                            if(referenceTile == tiles[i]) {
                                return false;
                            }
                        }
                        //否则，继续
                    }
                }
            //未找到目标图块：希望包含则失败，希望排除则成功
            return !include;

        } else {
            return false;
        }
    }

    @Override
    public void read(DataInputStream in) throws Exception {
        this.targetId = in.readShort();
        this.areaType = in.readByte();
        this.include = in.readBoolean();
        // The tile list is prefixed by a short count; a count of 0 means no match is possible, so
        // the check returns !include.
        short length = in.readShort();
        tiles = new byte[length];
        for(int i = 0; i < length; i++) {
            tiles[i] = in.readByte();
        }
    }
}
