package com.elmeRen.reserveirIST.vGfy.scene;

import static org.mockito.Mockito.mock;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reserveirIST.tween.Handler2;
import com.elmeRen.reserveirIST.vGfy.scene.actor.Inventory;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.DataOutputStream;
import java.io.File;

/**
 * Starts the engine on data written here in the formats the readers expect: a game database, a
 * scene config with one hero template, an 8 x 4 map (wall at column 5, row 1) and levels.
 * Database rows: goods 0 (a herb, +50 HP, composes goods 1), goods 1 (a potion of 2 herbs,
 * splits back for 10 money), equipment 0 (a sword of type 0, attack +7), buff 0 in the actor
 * table (attack +5 a level, max HP +10 per cent), hero job 0 (level 1 to 10, 100 experience a
 * level, HP 90 + 10 a level, attack 9 + level, defence 2), monster recipe 0 (HP 30, defence 1,
 * worth 150 experience), skill 0, slot table 0, one task and system variables of kinds 0, 1, 3
 * and 4.
 */
public final class ModelWorld {
	/**
	 * writeLevel(short[][], int[][]) and enterMap both use this map id.
	 */
	public static final int MAP = 7;
	public final File root;
	public PlatformApi engine;
	/** The JS source the engine evaluates, when the test gives one. */
	public String script;
	private EngineFixture fixture;

	public ModelWorld(File root) {
		this.root = root;
	}

	/**
	 * Each data file is written before fixture.start(), because the engine reads the database as
	 * it starts.
	 */
	public ModelWorld start() throws Exception {
		fixture = new EngineFixture(root);
		// script is only read here, so it must be set before start().
		if (script != null) fixture.script(script);
		// the other animation bank the engine opens (4 empty slots); the scene's is the fixture's
		EngineFixture.bank(fixture.open(AssetLoader.appendPartF(AssetLoader.appendKey(AssetLoader.appendKey(new StringBuilder(), (byte) 6), (byte) 10))), 4);
		writeDatabase(fixture.open(AssetLoader.appendPartE(new StringBuilder())));
		fixture.sceneConfig(1, 10, 10);
		writeMap(MAP, 8, 4);
		// The inventory is released and the scene loaded only after the engine exists.
		engine = fixture.start();
		Inventory.getInstance().release();
		engine.getSceneAddin().loadScene();
		return this;
	}

	/** Writes a level of map MAP: per actor its baseInfo (28 shorts, the given entries set) and customData. */
	public void writeLevel(short[][] baseInfo, int[][] customData) throws Exception {
		writeLevel(MAP, baseInfo, customData);
	}

	/**
	 * customData needs at least baseInfo.length rows, or the loop runs past its end.
	 */
	public void writeLevel(int map, short[][] baseInfo, int[][] customData) throws Exception {
		DataOutputStream out = fixture.open(AssetLoader.appendInt4(new StringBuilder(), map));
		// The two leading flags come first, then the actor count.
		out.writeBoolean(true);
		out.writeBoolean(true);
		out.writeShort(baseInfo.length);
		for (int i = 0; i < baseInfo.length; i++) {
			out.writeShort(baseInfo[i].length);
			for (short v : baseInfo[i]) out.writeShort(v);
			out.writeShort(customData[i].length);
			for (int v : customData[i]) out.writeInt(v);
			// Each actor record ends with a zero count and a true flag.
			out.writeShort(0);
			out.writeBoolean(true);
		}
		// A final zero count closes the level.
		out.writeShort(0);
		out.close();
	}

	/** An actor's baseInfo: class, list index, x, y; no animation, no AI chain or slot table, facing down. */
	public static short[] actor(int kind, int index, int x, int y, int flags, int job) {
		short[] info = new short[28];
		info[0] = (short) kind;
		info[1] = (short) index;
		info[4] = (short) flags;
		info[7] = (short) x;
		info[8] = (short) y;
		info[10] = -1;
		info[13] = (short) job;
		info[14] = 1;
		info[15] = 4;
		// -1 means no AI chain; BattleActorTest sets 0 here to attach chain 0.
		info[17] = -1;
		info[24] = (short) index;
		// Only class 0, the hero template, gets 0 here; every other class gets -1.
		info[27] = (short) (kind == 0 ? 0 : -1);
		return info;
	}

	public WorldMap enterMap() {
		return engine.getSceneAddin().spawnScene(MAP, mock(Handler2.class), 0, 100);
	}

	/** Map id: cols x rows tiles of 16 px, a wall at column 5, row 1, and no event script. */
	public void writeMap(int id, int cols, int rows) throws Exception {
		DataOutputStream out = fixture.open(AssetLoader.appendInt2(new StringBuilder(), id));
		out.writeInt(1);
		// The tiles are 16 x 16 px, so 8 x 4 tiles make a 128 x 64 px map.
		for (int v : new int[] { 16, 16, cols, rows, 1, 1, 0, 0, 0, 0 }) out.writeShort(v);
		out.writeInt(3);
		for (int v : new int[] { -1, 0, 0 }) out.writeShort(v);
		for (int i = 0; i < cols * rows; i++) out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		// Tile index cols + 5 is row 1, column 5; with 16 px tiles the wall starts at x 80.
		for (int i = 0; i < cols * rows; i++) out.writeShort(i == cols + 5 ? 1 : 0);
		out.close();
		// The map's event script file holds a zero block count, so the map has no script.
		out = fixture.open(AssetLoader.appendInt3(new StringBuilder(), id));
		out.writeShort(0);
		out.close();
	}

	/**
	 * Exactly 39 curves of six floats are written, because the reader expects that many.
	 */
	private static void curves(DataOutputStream out, boolean flagged, float[][] set) throws Exception {
		for (int i = 0; i < 39; i++) {
			// Unset curves default to a zero curve ending in 10000.
			float[] c = set[i] != null ? set[i] : new float[] { 0, 0, 0, 0, 0, 10000 };
			for (float f : c) out.writeFloat(f);
			// In flagged tables each curve carries a boolean that is true only for curve 1.
			if (flagged) out.writeBoolean(i == 1);
		}
	}

	/**
	 * Slot 2 is the per-level step and slot 3 the base. Job HP line(10, 90) gives 100 at level 1.
	 */
	private static float[] line(float perLevel, float base) {
		return new float[] { 0, 0, perLevel, base, 0, 10000 };
	}

	/**
	 * Order id 10 - id gives the herb 10 and the potion 9, so the potion sorts first.
	 */
	private static void item(DataOutputStream out, int id, int[][] compose, int money, int composesInto) throws Exception {
		out.writeShort(-1);
		out.writeShort(0);
		out.writeShort(id);
		// name, order id 10 - id, descriptions, price
		for (int v : new int[] { 0, 10 - id, 0, 0, 0 }) out.writeInt(v);
		for (int list = 0; list < 2; list++) {
			// List 0 (composition) is written whenever compose is given; list 1 (decomposition)
			// only when money > 0, carrying that money.
			boolean parts = compose != null && (list == 0 || money > 0);
			out.writeShort(parts ? 1 : 0);
			if (parts) {
				out.writeShort(compose.length);
				for (int[] e : compose) {
					out.writeByte(e[0]);
					out.writeShort(e[1]);
					out.writeInt(e[2]);
				}
				out.writeInt(list == 0 ? 0 : money);
				for (int i = 0; i < 3; i++) out.writeInt(0);
			}
		}
		out.writeShort(composesInto < 0 ? 0 : 1);
		// The count 1 sits in the high 16 bits; the herb composing goods 1 writes 65537.
		if (composesInto >= 0) out.writeInt(1 << 16 | composesInto);
	}

	/**
	 * The tables follow the numbered order of the comments below; the reader takes them in
	 * sequence.
	 */
	private static void writeDatabase(DataOutputStream out) throws Exception {
		out.writeByte(1);
		out.writeByte(1);
		out.writeByte(1);
		out.writeByte(0);
		out.writeByte(0);
		out.writeInt(1);
		out.writeShort(-1);
		out.writeShort(0);
		out.writeByte(2);
		out.writeInt(1);
		out.writeInt(2);
		out.writeShort(0);
		// 0 one task
		out.writeShort(1);
		out.writeInt(0);
		out.writeByte(0);
		out.writeInt(0);
		// 1 system variables
		out.writeShort(4);
		for (int kind : new int[] { 0, 1, 3, 4 }) {
			out.writeByte(kind);
			if (kind >= 3) out.writeShort(2);
		}
		// 2 descriptors, 3 keywords
		out.writeShort(0);
		out.writeShort(0);
		// 4 skills
		out.writeShort(1);
		out.writeShort(-1);
		out.writeShort(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeByte(0);
		out.writeInt(10);
		out.writeInt(0);
		out.writeInt(0);
		out.writeInt(0);
		curves(out, true, new float[39][]);
		out.writeShort(0);
		// 5 equipment
		out.writeShort(1);
		item(out, 0, null, 0, -1);
		out.writeByte(0);
		out.writeShort(1);
		out.writeInt(10);
		float[][] sword = new float[39][];
		sword[5] = line(0, 7);
		// Equipment curves have no flag boolean, and unset ones are all zeros, not the curves()
		// default.
		for (int i = 0; i < 39; i++) {
			float[] c = sword[i] != null ? sword[i] : new float[6];
			for (float f : c) out.writeFloat(f);
		}
		out.writeShort(0);
		out.writeShort(0);
		// 6 goods: a herb that heals 50, a potion made of 2 herbs
		out.writeShort(2);
		for (int id = 0; id < 2; id++) {
			if (id == 0) {
				item(out, 0, null, 0, 1);
			} else {
				item(out, 1, new int[][] { { 1, 0, 2 } }, 10, -1);
			}
			// There are 39 int properties per goods; only the herb's slot 0 is set, to 50.
			for (int i = 0; i < 39; i++) out.writeInt(id == 0 && i == 0 ? 50 : 0);
			out.writeShort(0);
			out.writeShort(-1);
			out.writeShort(-1);
			out.writeByte(0);
			out.writeShort(0);
		}
		// 7 actor table: buff 0
		out.writeShort(1);
		out.writeShort(-1);
		out.writeShort(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeShort(0);
		out.writeByte(0);
		out.writeInt(100);
		out.writeInt(0);
		float[][] buff = new float[39][];
		// 1000 a level reads as +10 per cent at level 1: max HP 100 becomes 110.
		buff[1] = line(1000, 0);
		buff[5] = line(5, 0);
		curves(out, true, buff);
		for (int i = 0; i < 3; i++) out.writeShort(0);
		// 8 pairs
		out.writeShort(0);
		// 9 jobs
		out.writeShort(1);
		out.writeByte(0);
		out.writeShort(1);
		out.writeShort(10);
		out.writeShort(0);
		float[][] job = new float[39][];
		job[1] = line(10, 90);
		job[5] = line(1, 9);
		job[6] = line(0, 2);
		// A flat 100 here gives the 100 experience a level.
		job[12] = line(0, 100);
		job[13] = new float[] { 0, 0, 0, 0, 0, 10 };
		curves(out, false, job);
		// 10 recipes
		out.writeShort(1);
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeInt(0);
		out.writeInt(0);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(0);
		float[][] monster = new float[39][];
		monster[1] = line(0, 30);
		monster[6] = line(0, 1);
		monster[14] = line(0, 150);
		curves(out, false, monster);
		// 11 to 14 empty, 15 one slot table showing nothing
		for (int i = 11; i < 15; i++) out.writeShort(0);
		out.writeShort(1);
		// The slot table is 40 zero shorts.
		for (int i = 0; i < 40; i++) out.writeShort(0);
		out.close();
	}
}
