package com.elmeRen.reserveirIST.vGfy.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class MobileUnitTest {

    /** Spawns the list's parts at (100, 50) as given, with no owner or target */
    private static void spawn(Sprite sprite, SpritePartList list) {
        sprite.spawnFromGeometry(list, 100, 50, null, null, (byte) 0, (short) 0, (short) 0, false, false, false, false,
                false, false, false, false, false, false, false, false, false, false, true, false, 0, null, (short) 0, false);
    }

    @Test
    public void pooledUnitPlaysItsPartUntilItsEndTime() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // One part in the list.
        out.writeShort(1);
        // clip, layers 0 and 1, draw layer 3, type 0 (own offset), flags, rotation
        for (int v : new int[] { 0, 0, 0 }) out.writeShort(v);
        out.writeByte(3);
        out.writeByte(0);
        out.writeInt(0);
        out.writeShort(0);
        out.writeShort(0);
        // offset (4, -2), scale 1000/1000, 2 frames, flag halves, layer 2, blend
        for (int v : new int[] { 4, -2, 1000, 1000, 2, 0, 0, 0 }) out.writeShort(v);
        out.writeByte(0);
        // timeline tick 1; ends one tick after its frames
        out.writeInt(1);
        out.writeInt(1);
        out.writeByte(0);
        // no attachments, no keyframes
        for (int i = 0; i < 3; i++) out.writeBoolean(false);
        for (int i = 0; i < 3; i++) out.writeInt(0);
        Sprite sprite = new Sprite();
        SpritePartList list = new SpritePartList(sprite);
        list.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        spawn(sprite, list);
        MobileUnit unit = sprite.getInstances().get(0);
        // Position plus the part's offset: 100 + 4 = 104 and 50 - 2 = 48.
        assertEquals(104, unit.getHeight2());
        assertEquals(48, unit.getWidth3());
        assertEquals(3, unit.getLayer());
        // The box 100..110 by 40..50 holds the point (104, 48).
        assertTrue(unit.intersects(100, 40, 10, 10));
        sprite.updateAll(null);
        sprite.updateAll(null);
        // Two updates run through its two frames.
        assertTrue(unit.isReady());
        // mode 1 stops only units still playing their frames
        sprite.stopByMode(null, (byte) 1);
        // Its frames are done, so mode 1 leaves it. It stays active until the end tick one update
        // later.
        assertTrue(unit.getActive());
        sprite.updateAll(null);
        assertFalse(unit.getActive());

        // the spent unit is handed out again
        spawn(sprite, list);
        // No second unit is made; the spent one is reused.
        assertEquals(1, sprite.getInstances().size());
        assertSame(unit, sprite.getInstances().get(0));
        assertTrue(unit.getActive());
        assertFalse(unit.isReady());
    }
}
