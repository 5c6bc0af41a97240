/*
 * Skill record built on the animated base. After the base type and sub ids it reads text ids,
 * cost, flags, target type, cast time and cooldown. It then reads the brief and detailed text ids,
 * a flagged curve table and a counted list of attributes. Property queries go to the curve table,
 * which clamps each value to its bounds. Names and descriptions are looked up as text on each
 * call.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script2.ScriptUtils;

import java.io.DataInputStream;

public final class Skill extends BaseObject {

    private int nameId;
    private int orderId;
    private short cost;
    private short flags;
    private byte targetType;
    private int castTime;
    private int cooldown;
    private int briefId;
    private int detailedId;

    private CurveTable curves;
    private Attribute[] effects;

    protected Skill(GameDatabase database) {
        super(database);
        // Built with flags, so each of the 39 curves is followed by a boolean in the stream.
        curves = new CurveTable(true);
    }

    @Override
    public Loadable readFrom(DataInputStream dis) throws Exception {
        // The base ids come first in the stream, so this call must come before the other reads.
        super.readFrom(dis);
        nameId = dis.readInt();
        orderId = dis.readInt();
        cost = dis.readShort();
        flags = dis.readShort();
        targetType = dis.readByte();
        castTime = dis.readInt();
        cooldown = dis.readInt();
        briefId = dis.readInt();
        detailedId = dis.readInt();
        curves.readFrom(dis);
        // This is null when the stored count is zero or less.
        effects = Attribute.readArray(dis);
        return this;
    }

    public int getOrderId() {
        return orderId;
    }

    public Attribute[] getEffects() {
        return effects;
    }

    public int getCastTime() {
        return castTime;
    }

    public int getCooldown() {
        return this.cooldown;
    }

    public short getCost() {
        return cost;
    }

    public byte getTargetType() {
        return targetType;
    }

    public boolean hasFlags() {
        // Tests flag bit 2 only.
        return ScriptUtils.hasFlag(this.flags, 2);
    }

    public int getProperty(int propertyIndex, int level) {
        return curves.getProperty(propertyIndex, level);
    }

    public boolean isPropertyFlagged(int propertyIndex) {
        return curves.isFlagged(propertyIndex);
    }

    public String getName() {
        return PlatformApi.resetEngineState().getText(nameId);
    }

    public String getBriefDescription() {
        return PlatformApi.resetEngineState().getText(briefId);
    }

    public String getDetailedDescription() {
        return PlatformApi.resetEngineState().getText(detailedId);
    }

    @Override
    public void release() {
        // The curve table releases its own arrays before the reference is dropped.
        curves.release();
        curves = null;
        effects = null;
    }
}
