/*
 * The node is loaded from a binary record by read. At apply time it finds an actor through the
 * second actor's target source, moves it to a tile taken from its own data slots, and marks that
 * tile on the tile map when flag 16 is set. It then stores the result of a random operation in a
 * data slot. If no actor resolves, nothing changes.
 */
package com.elmeRen.reserveirIST.vGfy.L7Pq.actions;

import com.elmeRen.common.io.Loadable;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.script.TargetedNode;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;

/**
 * Effect node that moves the resolved target to the position held in two of its
 * data slots, sets or clears flag 16 and writes a computed value into a data slot
 */
public class FlagEffect2 extends TargetedNode implements Loadable {
    private short resultSlot;
    private byte opType;
    private int opArg;
    private int opValue;
    private boolean flagEnabled;
    private short srcStatA;
    private short srcStatB;

    @Override
    protected void applyTo(BattleActor battleActor, BattleActor battleActor2) {
        // The target comes from the second actor's target source, not from targetId, so a null
        // result skips every step below.
        BattleActor resolveTarget = battleActor2.resolve(battleActor2.getTargetSource());
        if (resolveTarget != null) {
            TileMap getTileMap = battleActor2.getTileMap();
            // srcStatA and srcStatB must be valid indexes into customData; each value is truncated
            // to a short before it is used as a coordinate.
            short value = (short) resolveTarget.customData[srcStatA];
            short n = (short) resolveTarget.customData[srcStatB];
            resolveTarget.setPosition((int) value, (int) n);
            if (flagEnabled) {
                resolveTarget.setFlag(16);
                // Tile layer 4 gets 0 when flag 1 is set and the mode is 0, 1 when flag 1 is set
                // with any other mode, and 2 when flag 1 is clear.
                if (resolveTarget.checkFlag(1)) {
                    getTileMap.setTile((byte) 4, value, n,
                        (short) ((resolveTarget.getMode() == 0) ? 0 : 1));
                } else {
                    getTileMap.setTile((byte) 4, value, n, (short) 2);
                }
            } else {
                resolveTarget.clearFlag(16);
            }
            // The operand is read from the second actor's slot, but the result is written into the
            // resolved target's slot at the same index.
            final int applyRandomOp = ScriptUtils.applyRandomOp(opType, battleActor2.customData[resultSlot], opArg, opValue);
            resolveTarget.customData[resultSlot] = applyRandomOp;
        }
    }

    @Override
    public void read(DataInputStream dataInputStream) throws Exception {
        // Field order must match the record: short target, short slot, byte op, int arg, int
        // value, boolean, then two shorts.
        targetId = dataInputStream.readShort();
        resultSlot = dataInputStream.readShort();
        opType = dataInputStream.readByte();
        opArg = dataInputStream.readInt();
        opValue = dataInputStream.readInt();
        flagEnabled = dataInputStream.readBoolean();
        srcStatA = dataInputStream.readShort();
        srcStatB = dataInputStream.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
