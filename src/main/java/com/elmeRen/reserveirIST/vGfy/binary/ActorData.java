/*
 * Reads one actor record from the binary data stream after the base fields, keeping position,
 * size, a kind byte, a short of flag bits, a property curve table and three attribute arrays, and
 * drops them again in release. readFrom must run before the getters return loaded data, and its
 * read order has to match the stream layout exactly.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.reserveirIST.script2.ScriptUtils;
import java.io.DataInputStream;

public class ActorData extends BaseObject {

    private Attribute[] upperParts;

    private Attribute[] specialParts;

    private Attribute[] lowerParts;

    /**
     * Built with true; getPropertyValue and hasProperty both delegate to it, so it only answers
     * once readFrom has filled it.
     */
    private CurveTable propertySet = new CurveTable(true);

    private int x;

    private int y;

    private int width;

    private int height;

    private byte kind;

    private short flags;

    protected ActorData(GameDatabase data) {
        super(data);
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Attribute[] getUpperParts() {
        return upperParts;
    }

    public Attribute[] getLowerParts() {
        return lowerParts;
    }

    public Attribute[] getSpecialParts() {
        return specialParts;
    }

    public byte getKind() {
        return kind;
    }

    /**
     * Tests the flag short through ScriptUtils.hasFlag with the value 2.
     */
    public boolean hasBit2() {
        return ScriptUtils.hasFlag(flags, 2);
    }

    /**
     * True exactly when ScriptUtils.hasFlag(flags, 4) is false.
     */
    public boolean lacksBit4() {
        return ScriptUtils.hasFlag(flags, 4) ? false : true;
    }

    public int getPropertyValue(int processor, int azimuthType) {
        return propertySet.getProperty(processor, azimuthType);
    }

    public boolean hasProperty(int type) {
        return propertySet.isFlagged(type);
    }

    @Override
    public Loadable readFrom(DataInputStream in) throws Exception {
        super.readFrom(in);
        // Stream order is x, y, flags, kind, width, height, property table, then upper, lower and
        // special parts; lower parts come before special parts, unlike the field declarations.
        x = in.readInt();
        y = in.readInt();
        flags = in.readShort();
        kind = in.readByte();
        width = in.readInt();
        height = in.readInt();
        propertySet.readFrom(in);
        upperParts = Attribute.readArray(in);
        lowerParts = Attribute.readArray(in);
        specialParts = Attribute.readArray(in);
        return this;
    }

    @Override
    public void release() {
        // The table is nulled right after its own release, so getPropertyValue and hasProperty
        // throw NullPointerException once release has run.
        propertySet.release();
        propertySet = null;
        upperParts = null;
        lowerParts = null;
        specialParts = null;
    }
}
