/*
 * Eight fixed slots, each read as an index record followed by two pairs of shorts. The getters
 * return a slot's index or one of its two-element pairs. Release frees each slot's index and
 * clears all the arrays, so it must only follow a readFrom that filled every slot.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import java.io.DataInputStream;

public final class SlotTable implements Loadable {
    private ShortIndex[] slots;
    private short[][] firstValues, secondValues;

    private GameDatabase context;

    protected SlotTable(GameDatabase context) {
        this.context = context;
        slots = new ShortIndex[8];
        firstValues = new short[8][2];
        secondValues = new short[8][2];
    }

    public ShortIndex getSlot(int slot) {
        return slots[slot];
    }

    public short[] getFirstValues(int slot) {
        return firstValues[slot];
    }

    public short[] getSecondValues(int slot) {
        return secondValues[slot];
    }

    @Override
    public Loadable readFrom(DataInputStream dis) throws Exception {
        for (int i = 0; i < slots.length; i++) {
            // A new index object is made for each slot on every read, replacing any earlier one.
            slots[i] = new ShortIndex(context);
            slots[i].readFrom(dis);
            firstValues[i][0] = dis.readShort();
            firstValues[i][1] = dis.readShort();
            secondValues[i][0] = dis.readShort();
            secondValues[i][1] = dis.readShort();
        }
        return this;
    }

    @Override
    public void release() {
        context = null;

        // Uses the fixed count 8, matching the sizes set in the constructor.
        for (int i = 0; i < 8; i++) {
            slots[i].release();
            slots[i] = null;

            firstValues[i] = null;
            secondValues[i] = null;
        }
        slots = null;
        firstValues = secondValues = null;
    }
}
