/*
 * Consumable item record: after the GameItem fields it reads 39 property ints, a flag word, two
 * animation ids, an affected-actor byte and a duration short. Flag bits 1, 2 and 4 answer canUse,
 * canSell and canDrop. The count is runtime state that is never read from the stream.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;

public final class Consumable extends GameItem {
    private int[] propertyDatas;
    private short flags;
    private short userAnimationId;
    private short recipientAnimationId;

    private byte affectActor;
    private short affectTime;

    private int count;

    protected Consumable(GameDatabase database) {
        super(database);

        // Fixed at 39 entries, one per property; readFrom reads exactly this many ints, so the
        // stream layout depends on this size.
        propertyDatas = new int[39];
    }

    @Override
    public Loadable readFrom(DataInputStream dis) throws Exception {
        super.readFrom(dis);

        for (int i = 0; i < propertyDatas.length; i++) {
            propertyDatas[i] = dis.readInt();
        }

        flags = dis.readShort();
        userAnimationId = dis.readShort();
        recipientAnimationId = dis.readShort();
        affectActor = dis.readByte();
        affectTime = dis.readShort();

        return this;
    }

    public boolean canUse() {
        return ScriptUtils.hasFlag(flags, 1);
    }

    public boolean canSell() {
        return ScriptUtils.hasFlag(flags, 2);
    }

    public boolean canDrop() {
        return ScriptUtils.hasFlag(flags, 4);
    }

    public short getUserAnimationID() {
        return userAnimationId;
    }

    public short getRecipientAnimationID() {
        return recipientAnimationId;
    }

    public byte getAffectActor() {
        return affectActor;
    }

    public short getAffectTime() {
        return affectTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int n) {
        // Negative counts are floored at zero; for example, setCount(-3) stores 0.
        count = n < 0 ? 0 : n;
    }

    public int[] getPropertyDatas() {
        return propertyDatas;
    }

    @Override
    public void release() {
        super.release();
        propertyDatas = null;
    }

    @Override
    public byte getItemType() {
        // Type code 1 marks a consumable; EquipmentData reports 0.
        return 1;
    }
}
