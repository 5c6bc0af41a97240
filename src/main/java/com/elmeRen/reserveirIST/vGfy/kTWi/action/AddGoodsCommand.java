/*
 * Script action that adds goods to the world map's current object. It uses an id and a count read
 * as the second and third shorts of its record.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;

import java.io.DataInputStream;

public class AddGoodsCommand extends Action {
    @Override
    public void read(DataInputStream in) throws Exception {
        // leading value is read but not used
        in.readShort();
        id2 = in.readShort();
        count2 = in.readShort();
    }

    @Override
    public byte perform(ScriptState state) {
        // Targets the statically held current object, so the script state passed in is not
        // consulted; the action always returns 0.
        WorldMap.getCurrentObject().addGoods(id2, count2);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private short id2;
    private short count2;
}
