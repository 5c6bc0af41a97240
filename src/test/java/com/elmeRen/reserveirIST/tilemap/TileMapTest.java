/*
 * Loads map 7 through SpriteLoader from files named by the AssetLoader tables, then checks what
 * the TileMap answers about its size, its flags and each cell's solidity and collision. The setup
 * writes a header and a 4 x 3 map whose attribute rows give each test a known cell. The tests pick
 * pixels and divide them by the 16 px tile size to reach those cells.
 */
package com.elmeRen.reserveirIST.tilemap;

import static com.elmeRen.reserveirIST.script.EngineFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elmeRen.U7pN.observer.Observable;
import com.elmeRen.U7pN.observer.Observer;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reservoirIST.canvas.AssetLoader;

import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileMapTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private TileMap map;

	@Before
	public void loadMapThroughLoader() throws Exception {
		EngineFixture.assets(root.getRoot());
		// with these entries the loader's names come out as map_header and map_m7.bin, the two
		// files written below
		AssetLoader.prefixes[5] = "map_";
		AssetLoader.fragments[5] = "header";
		AssetLoader.suffixes[3] = "m";
		AssetLoader.tails[3] = ".bin";

		DataOutputStream header = open(root.getRoot(), "map_header");
		header.writeShort(2);
		header.writeShort(0);
		header.close();
		// 4 x 3 cells of 16 px; flags 0x8000 (low half) and 0x1 (high half); one empty tile;
		// attributes row by row: 0 1 0 7F / 0 0 3 4 / 0 0 0 0
		DataOutputStream out = open(root.getRoot(), "map_m7.bin");
		out.writeInt(1);
		for (int v : new int[] { 16, 16, 4, 3, 1, 1, 0x8000, 1, 0, 0 }) out.writeShort(v);
		out.writeInt(3);
		for (int v : new int[] { -1, 0, 0 }) out.writeShort(v);
		for (int i = 0; i < 12; i++) out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		for (int v : new int[] { 0, 1, 0, 0x7F, 0, 0, 3, 4, 0, 0, 0, 0 }) out.writeShort(v);
		out.close();

		SpriteLoader loader = new SpriteLoader();
		final Object[] notified = new Object[1];
		loader.addObserver(new Observer() {
			@Override
			public void update(Observable o, Object arg) {
				notified[0] = arg;
			}
		});
		// linking notifies the loader's observers with the loader itself, before any map is loaded
		loader.linkTo(null);
		assertSame(loader, notified[0]);
		map = loader.loadFrame(7, true);
	}

	@Test
	public void mapReadFromDataAnswersSolidity() {
		// 4 columns and 3 rows of 16 px
		assertEquals(64, map.getPixelWidth());
		assertEquals(48, map.getPixelHeight());
		// the high half's flag 0x1 is read as 0x10000
		assertTrue(map.hasFlag(0x10000));
		assertTrue(map.hasFlag(0x8000));
		assertFalse(map.hasFlag(0x2));
		// pixel 5, 5 is cell 0, 0, attribute 0
		assertFalse(map.isTileSolid(5, 5, true));
		// pixel 20 is column 1, attribute 1; pixel 63 is column 3, attribute 7F
		assertTrue(map.isTileSolid(20, 5, false));
		assertTrue(map.isTileSolid(63, 0, false));
		// below the last row is outside the map, which counts as solid
		assertTrue(map.isTileSolid(0, 48, false));
		// just past the right edge too, not the first cell of the next row
		assertTrue(map.isTileSolid(64, 0, false));
	}

	@Test
	public void blockLayerCountsOnlyWhenBodySplit() {
		// pixel 3, 20 is cell 0, 1, attribute 0 until this sets kind 4 there
		map.setTile((byte) 4, 3, 20, (short) 1);
		assertFalse(map.isTileSolid(3, 20, false));
		assertTrue(map.isTileSolid(3, 20, true));
		assertEquals(4, map.getTileKind(3, 20));
		assertEquals(0, map.getTileCollision(3, 20, true, (byte) 4, false));
		assertEquals(1, map.getTileCollision(3, 20, false, (byte) 4, false));
	}

	@Test
	public void haltableAttributesSplitByParity() {
		// pixel 40, 20 is cell 2, 1 with odd attribute 3; pixel 56, 20 is cell 3, 1 with even
		// attribute 4
		assertEquals(0, map.getTileCollision(40, 20, false, (byte) 4, true));
		assertEquals(2, map.getTileCollision(56, 20, false, (byte) 4, true));
		assertEquals(0, map.getTileCollision(56, 20, false, (byte) 4, false));
		// kind 3 on the same even cell gives 1 instead of 2
		assertEquals(1, map.getTileCollision(56, 20, false, (byte) 3, true));
	}
}
