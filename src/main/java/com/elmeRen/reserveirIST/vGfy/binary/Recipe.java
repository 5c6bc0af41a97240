/*
 * Recipe record that extends the curve table without per-curve flags. It first reads its own
 * header: kind, ingredient ids and count, result and description text ids, a target index, cost
 * ids and effect ids. It then reads the 39 curves through the parent. getTarget turns the target
 * index into an entry of the database's table 13 data, or returns null when there is none.
 */
package com.elmeRen.reserveirIST.vGfy.binary;

import com.elmeRen.reserveirIST.engine.PlatformApi;

import java.io.DataInputStream;

public final class Recipe extends CurveTable {
    private byte ingredientCount;
    private short[] ingredientIds;
    private byte kind;
    private int resultId;
    private int descriptionId;
    private short targetIndex;
    private short[] costIds;
    private short[] effectIds;

    private GameDatabase context;

    protected Recipe(GameDatabase context) {
        super(false);
        this.context = context;
    }

    @Override
    public Loadable readFrom(DataInputStream dis) throws Exception {
        // Each id list is a signed byte length followed by that many shorts, so each list holds at
        // most 127 ids.
        kind = dis.readByte();
        // ingredient
        byte len = dis.readByte();
        ingredientIds = new short[len];
        for (int i = 0; i < len; i++)
            ingredientIds[i] = dis.readShort();
        ingredientCount = dis.readByte();
        // description
        resultId = dis.readInt();
        descriptionId = dis.readInt();
        // target, stored one-based; -1 means none
        targetIndex = dis.readShort();
        --targetIndex;
        // cost
        len = dis.readByte();
        costIds = new short[len];
        for (int i = 0; i < len; i++)
            costIds[i] = dis.readShort();
        // effect
        len = dis.readByte();
        effectIds = new short[len];
        for (int i = 0; i < len; i++)
            effectIds[i] = dis.readShort();
        // The curve block comes last in the stream, after all the recipe fields.
        super.readFrom(dis);
        return this;
    }


    public byte getKind() {
        return kind;
    }

    public String getDescription() {
        return PlatformApi.resetEngineState().getText(descriptionId);
    }

    public GlyphFrame getTarget() {
        // -1 comes from a stored 0; any other value is used directly as an index and must be
        // within the table.
        if (targetIndex == -1) return null;
        return (GlyphFrame) context.getTable13Datas()[targetIndex];
    }

    @Override
    public void release() {
        super.release();
        ingredientIds = null;
        costIds = null;
        effectIds = null;
    }
}
