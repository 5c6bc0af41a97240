package com.elmeRen.reserveirIST.factory;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elmeRen.U7pN.codec.KeyConfig;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.tween.Handler2;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.headIST.Application;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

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
	private final File dir;

	public NodeWorld(File dir, byte[] events, byte[]... chains) throws Exception {
		this.dir = dir;
		KeyConfig.hexKey = "235689235689235689235689";
		Application app = mock(Application.class);
		when(app.getResources()).thenReturn(RuntimeEnvironment.getApplication().getResources());
		when(app.getStorageRoot()).thenReturn(dir.getPath());
		when(app.getFilesDirPath()).thenReturn(dir.getPath() + "/");
		AssetLoader.init(app);
		RecordStore.reset();
		RecordStore.initialize(app);
		// the dialog modules take the default font, which the renderer loads before the engine
		Field fonts = GameFont.class.getDeclaredField("fonts");
		fonts.setAccessible(true);
		fonts.set(null, new GameFont[1]);
		for (int i = 0; i < 15; i++) {
			AssetLoader.prefixes[i] = "p" + i + "_";
		}
		for (int i = 0; i < 14; i++) {
			AssetLoader.suffixes[i] = "s" + i + "_";
			AssetLoader.tails[i] = "_t" + i;
		}
		for (int i = 0; i < 17; i++) {
			AssetLoader.fragments[i] = "f" + i;
		}
		writeDatabase();
		DataOutputStream out = open(AssetLoader.appendPartH(new StringBuilder()));
		out.writeInt(0); // no heroes
		out.writeInt(0);
		out.writeInt(0);
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(0);
		out.close();
		// the scene's animation bank: no clips, no names, 8 animation slots
		out = open(AssetLoader.appendPartF(AssetLoader.appendKey(new StringBuilder(), (byte) 3)));
		out.writeShort(0);
		out.writeShort(-1);
		out.writeShort(8);
		out.close();
		// a 4 x 3 map of 16 px tiles without sprite sheets
		out = open(AssetLoader.appendPartG(new StringBuilder()));
		out.writeShort(1);
		out.writeShort(0);
		out.close();
		out = open(AssetLoader.appendInt2(new StringBuilder(), 7));
		out.writeInt(1);
		for (int v : new int[] { 16, 16, 4, 3, 1, 1, 0x8000, 1, 0, 0 }) out.writeShort(v);
		out.writeInt(3);
		for (int v : new int[] { -1, 0, 0 }) out.writeShort(v);
		for (int i = 0; i < 26; i++) out.writeShort(0);
		out.close();
		out = open(AssetLoader.appendInt3(new StringBuilder(), 7));
		out.write(events);
		out.close();
		out = open(AssetLoader.appendInt4(new StringBuilder(), 7));
		out.writeBoolean(false);
		out.writeBoolean(true);
		out.writeShort(chains.length);
		for (int i = 0; i < chains.length; i++) {
			short[] base = new short[28];
			base[0] = 7;
			base[1] = (short) i;
			base[4] = 8; // alive
			base[7] = (short) (16 * i + 16);
			base[8] = 16;
			base[10] = (short) (i + 1);
			base[17] = (short) (chains[i] == null ? -1 : 100 + i);
			if (chains[i] != null) {
				DataOutputStream chain = open(AssetLoader.appendShort3(new StringBuilder(), base[17]));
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
		out.writeShort(0);
		out.close();

		engine = new PlatformApi();
		engine.setApplication(app);
		engine.initialize(800, 480, 400, 240);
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
		for (Object v : values) {
			if (v instanceof Short) out.writeShort((Short) v);
			else if (v instanceof Byte) out.writeByte((Byte) v);
			else if (v instanceof Integer) out.writeInt((Integer) v);
			else out.writeBoolean((Boolean) v);
		}
		return bytes.toByteArray();
	}

	private DataOutputStream open(StringBuilder name) throws Exception {
		return new DataOutputStream(new FileOutputStream(new File(dir, name.toString())));
	}

	private void writeDatabase() throws Exception {
		DataOutputStream db = open(AssetLoader.appendPartE(new StringBuilder()));
		db.write(new byte[] { 1, 1, 1, 0, 0 });
		db.writeInt(1);
		db.writeShort(-1); // no main animation
		db.writeShort(0);
		db.writeByte(0);
		db.writeShort(0);
		for (int table = 0; table < 16; table++) {
			db.writeShort(table == 7 || table == 10 ? 1 : 0);
			if (table == 10) {
				db.write(new byte[] { 0, 0, 0 });
				db.writeInt(0);
				db.writeInt(0);
				db.writeShort(0); // no target
				db.write(new byte[] { 0, 0 });
				for (int p = 0; p < 39; p++) {
					int value = p < 2 ? 100 : p == 5 ? 40 : p == 6 ? 5 : 0;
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
