/*
 * Reads one map tile whose column and row come from two entries of the actor's customData, and
 * compares its value with a stored threshold through MathUtils.compareWithOp.
 */
package com.elmeRen.reserveirIST.vGfy.condition.rules;

import com.elmeRen.signal.MathUtils;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.ScriptCheck;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import java.io.DataInputStream;

public class PositionCondition extends ScriptCheck {
    private short indexB;
    private short indexA;
    private byte operator;
    private byte sourceIndex;
    private short threshold;
    
    @Override
    public void read(final DataInputStream ds) throws Exception {
        this.targetId = ds.readShort();
        // indexA is read before indexB, even though the fields are declared the other way round.
        this.indexA = ds.readShort();
        this.indexB = ds.readShort();
        this.sourceIndex = ds.readByte();
        this.operator = ds.readByte();
        this.threshold = ds.readShort();
    }
    
    @Override
    protected boolean check(final BattleActor cond) {
        final TileMap tileMap = cond.getTileMap();
        // sourceIndex 0 selects layer 2, and any other value selects layer 4.
        final byte layer = (byte)((this.sourceIndex == 0) ? 2 : 4);
        // customData[indexA] is the column and customData[indexB] is the row; for example, values
        // 7 and 2 read the tile at (7, 2).
        final int value = tileMap.getTileAt(layer, cond.customData[this.indexA], cond.customData[this.indexB]);
        return MathUtils.compareWithOp(value, this.operator, this.threshold);
    }
    
    @Override
    public String toString() {
        return super.toString();
    }
}
