package com.elmeRen.reserveirIST.factory;

import static org.mockito.Mockito.mock;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reserveirIST.tween.Handler2;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

/**
 * Test world for script nodes: an engine started on generated files and map 7 with its event
 * script and one monster (class 7, recipe 0: 100 HP, attack 40, defence 5) per AI chain given
 * (null: none), alive (flag 8), ids 1, 2, ... at (16 * id, 16), each with four customData and four
 * unifiedCustomData slots. The database also holds one buff (actor table entry 0) that adds 10 per
 * level to props[5].
 */
public class NodeWorld {
	public final PlatformApi engine;
	public final WorldMap map;
	private final EngineFixture fixture;

	public NodeWorld(File dir, byte[] events, byte[]... chains) throws Exception {
		fixture = new EngineFixture(dir);
		writeDatabase();
		fixture.sceneConfig(0, 0, 0); // no heroes
		fixture.writeMap();
		// Map 7's event script, written as given.
		DataOutputStream out = fixture.open(AssetLoader.appendInt3(new StringBuilder(), 7));
		out.write(events);
		out.close();
		// Map 7's object list: two flags, the count, then per monster its 28-short record, two
		// lists of four ints and a flag.
		out = fixture.open(AssetLoader.appendInt4(new StringBuilder(), 7));
		out.writeBoolean(false);
		out.writeBoolean(true);
		out.writeShort(chains.length);
		for (int i = 0; i < chains.length; i++) {
			short[] base = new short[28];
			base[0] = 7;
			base[1] = (short) i;
			base[4] = 8; // alive
			// Monster i stands at x 16 * (i + 1): 16, 32, ... matching its id i + 1.
			base[7] = (short) (16 * i + 16);
			base[8] = 16;
			base[10] = (short) (i + 1);
			// Each chain goes to file 100 + i; -1 marks a monster without one, and then no file is
			// written.
			base[17] = (short) (chains[i] == null ? -1 : 100 + i);
			if (chains[i] != null) {
				DataOutputStream chain = fixture.open(AssetLoader.appendShort3(new StringBuilder(), base[17]));
				chain.write(chains[i]);
				chain.close();
			}
			out.writeShort(base.length);
			for (short v : base) out.writeShort(v);
			out.writeShort(4);
			for (int j = 0; j < 4; j++) out.writeInt(0);
			out.writeShort(4);
			for (int j = 0; j < 4; j++) out.writeInt(0);
			out.writeBoolean(true);
		}
		// A closing count of zero.
		out.writeShort(0);
		out.close();

		engine = fixture.start();
		SceneContext scene = engine.getSceneAddin();
		short[] ids = new short[chains.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = (short) (i + 1);
		}
		// the actors have no animation files
		scene.setDonotLoadActorIDs(ids);
		map = scene.spawnScene(7, mock(Handler2.class), 0, 100);
	}

	public BattleActor actor(int index) {
		return map.getObject(index);
	}

	/** Bytes of the values in order: Short, Byte, Integer and Boolean as DataOutputStream writes them. */
	public static byte[] bytes(Object... values) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Any value that is not a Short, Byte or Integer is cast to Boolean: another type throws
		// ClassCastException, a null throws NullPointerException on unboxing.
		for (Object v : values) {
			if (v instanceof Short) out.writeShort((Short) v);
			else if (v instanceof Byte) out.writeByte((Byte) v);
			else if (v instanceof Integer) out.writeInt((Integer) v);
			else out.writeBoolean((Boolean) v);
		}
		return bytes.toByteArray();
	}

	private void writeDatabase() throws Exception {
		DataOutputStream db = fixture.open(AssetLoader.appendPartE(new StringBuilder()));
		db.write(new byte[] { 1, 1, 1, 0, 0 });
		db.writeInt(1);
		db.writeShort(-1); // no main animation
		db.writeShort(0);
		db.writeByte(0);
		db.writeShort(0);
		// Sixteen tables, each a count then its entries; only table 7, the buff, and table 10, the
		// monster recipe, hold one entry.
		for (int table = 0; table < 16; table++) {
			db.writeShort(table == 7 || table == 10 ? 1 : 0);
			if (table == 10) {
				db.write(new byte[] { 0, 0, 0 });
				db.writeInt(0);
				db.writeInt(0);
				db.writeShort(0); // no target
				db.write(new byte[] { 0, 0 });
				for (int p = 0; p < 39; p++) {
					// Props 0 and 1 are 100, the HP; 5 is 40 and 6 is 5, the attack and defence in
					// the class comment.
					int value = p < 2 ? 100 : p == 5 ? 40 : p == 6 ? 5 : 0;
					// With a, b and c zero, the value is the constant d, kept within [0, 1000].
					for (float f : new float[] { 0, 0, 0, value, 0, 1000 }) db.writeFloat(f);
				}
			}
			if (table == 7) {
				db.writeShort(-1); // no animation
				db.writeShort(0);
				db.writeInt(0);
				db.writeInt(0);
				db.writeShort(0);
				db.writeByte(0);
				db.writeInt(0);
				db.writeInt(0);
				for (int p = 0; p < 39; p++) {
					// curve a*l^3 + b*l^2 + c*l + d within [min, max]
					for (float f : new float[] { 0, 0, p == 5 ? 10 : 0, 0, 0, 1000 }) db.writeFloat(f);
					db.writeBoolean(false);
				}
				db.writeShort(0);
				db.writeShort(0);
				db.writeShort(0);
			}
		}
		db.close();
	}
}
