/*
 * Reads five values and on perform pushes them, in order, into TileMap's static scroll settings:
 * direction, offset, interval, step and delay. The calls go to TileMap itself rather than to an
 * actor or map instance, and the script state is ignored. Returns 0.
 */
package com.elmeRen.reserveirIST.vGfy.kTWi.action;

import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.ScriptState;

import java.io.DataInputStream;

public class DevicePinAction extends Action {

    /**
     * port stays -1 until read replaces it.
     */
    public DevicePinAction() {
        port = -1;
    }

    /**
     * port is read as a byte and the other four as shorts, which is nine bytes in all.
     */
    @Override
    public void read(DataInputStream datainputstream) throws Exception {
        port = datainputstream.readByte();
        pinA = datainputstream.readShort();
        pinB = datainputstream.readShort();
        level = datainputstream.readShort();
        pulse = datainputstream.readShort();
    }

    @Override
    public byte perform(ScriptState scriptstate) {
        TileMap.setScrollDirection(port);
        TileMap.setScrollOffset(pinA);
        TileMap.setScrollInterval(pinB);
        TileMap.setScrollStep(level);
        TileMap.setScrollDelay(pulse);
        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    private byte port;
    private short pinA;
    private short pinB;
    private short level;
    private short pulse;
}
