package com.elmeRen.reserveirIST.vGfy.scene.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.elmeRen.reserveirIST.engine.scene.effect.Effect;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reserveirIST.tilemap.TileMap;
import com.elmeRen.reserveirIST.vGfy.L7Pq.actions.SkillAction;
import com.elmeRen.reserveirIST.vGfy.scene.ModelWorld;
import com.elmeRen.reserveirIST.vGfy.scene.WorldMap;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BattleActorTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private ModelWorld world;
	private WorldMap map;
	private Inventory2 hero;
	private Creature monster;

	@Before
	public void enterMap() throws Exception {
		world = new ModelWorld(root.getRoot()).start();
		// AI chain 0: one branch without conditions whose node 21 (SetVariableAction) sets variable 3 to 42
		DataOutputStream chain = new DataOutputStream(
				new FileOutputStream(new File(root.getRoot(), AssetLoader.appendShort3(new StringBuilder(), (short) 0).toString())));
		// The chain file starts with one branch, then two zero bytes, then the fields 0, 1, node
		// 21 and variable 3, then the value 42.
		chain.writeShort(1);
		chain.writeByte(0);
		chain.writeByte(0);
		for (int v : new int[] { 0, 1, 21, 3 }) chain.writeShort(v);
		chain.writeInt(42);
		chain.close();
		short[] enemy = ModelWorld.actor(7, 1, 56, 16, 8 | 16 | 4, 0);
		// Index 17 set to 0 attaches AI chain 0, in place of the -1 that actor() writes.
		enemy[22] = 1;
		enemy[17] = 0;
		// customData of the hero: 200 per cent power, skill level 1
		world.writeLevel(new short[][] { ModelWorld.actor(0, 0, 16, 16, 8 | 16 | 4, 0), enemy, ModelWorld.actor(8, 2, 0, 0, 0, 0) },
				new int[][] { { 200, 1 }, {}, {} });
		// The visible list is rebuilt once so the map frame below has actors to work with.
		map = world.enterMap();
		map.rebuildVisibleList();
		hero = (Inventory2) map.getObject(0);
		monster = (Creature) map.getObject(1);
	}

	/** A skill of type (0 attack, 2 healing) over the box x, y, w, h, whose hits run effects. */
	private SkillAction skill(int type, int x, int y, int w, int h, byte[] effects) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(-1);
		out.writeByte(type);
		out.writeShort(0);
		out.writeByte(0);
		out.writeShort(1);
		out.writeShort(1);
		out.writeShort(0);
		out.writeShort(0);
		out.writeByte(0);
		out.writeInt(0);
		for (int v : new int[] { x, y, w, h }) out.writeShort(v);
		// A box with a width is followed by 15 more bytes that the reader expects.
		if (w > 0) {
			out.write(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		}
		out.write(effects);
		out.writeInt(0);
		out.writeInt(0);
		SkillAction skill = new SkillAction();
		skill.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// prepare binds the skill to the hero before any evaluate call.
		skill.prepare(hero);
		return skill;
	}

	@Test
	public void levelActorsMoveFightAndLevelUp() throws Exception {
		// the level's classes come from ObjectFactory; the first actor is the hero template
		assertTrue(map.getObject(2) instanceof ActorVariant);
		assertSame(hero, WorldMap.getCurrentObject());
		// The hero is at level 1, so HP is 90 + 10 x 1 = 100.
		assertEquals(1, hero.props[13]);
		assertEquals(100, hero.props[0]);
		assertEquals(30, monster.props[0]);
		// the map's update of an actor runs its AI chain
		map.updateActor(monster, false);
		// The chain's action set variable 3 on the monster.
		assertEquals(42, monster.getVariable(3));
		// a frame of the map: visible list, updates, draw order and drawing
		map.refreshAll();
		map.draw(mock(Renderer.class));

		// steps toward the target until it is reached, turning to it; the wall at column 5 stops it
		while (hero.tryMoveTo(false, true, (short) 40, (short) 16)) {
		}
		// The hero ends on the target x and faces it: facing 3.
		assertEquals(40, hero.getX());
		assertEquals(3, hero.getFacing());
		// From x 76, the next step reaches x 80, the wall at column 5, so it fails and getX stays
		// 76.
		hero.setPosition(76, 16);
		assertFalse(hero.tryStep(false));
		assertEquals(80, hero.currentX);
		assertEquals(76, hero.getX());
		hero.setPosition(40, 16);

		// attack 10 at 200 per cent over a box drawn facing left, turned to the right: 20 less defence 1
		SkillAction slash = skill(0, -24, -8, 24, 16, new byte[] { 0, 0, 0, 0 });
		// Attack 10 x 200 per cent = 20, less defence 1 = 19, so HP 30 drops to 11.
		slash.evaluate(hero);
		assertEquals(11, monster.props[0]);
		slash.evaluate(hero);
		// The second hit of 19 would take HP below zero; it stops at 0.
		assertEquals(0, monster.props[0]);
		map.updateActor(monster, false);
		// An actor at 0 HP loses flag 8 on its next update.
		assertFalse(monster.checkFlag(8));

		// a skill on the hero itself whose effect adds 250 experience: 100 a level gives two
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The effect list holds one effect that adds 250 to property 14.
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(1);
		out.writeByte(0);
		out.writeByte(1);
		out.writeShort(14);
		out.writeByte(0);
		out.writeByte(3);
		out.writeInt(250);
		skill(2, 0, 0, 0, 0, bytes.toByteArray()).evaluate(hero);
		// 250 experience at 100 a level takes level 1 to 3 and leaves 50.
		assertEquals(3, hero.props[13]);
		assertEquals(50, hero.props[14]);
		// Max HP at level 3 is 90 + 10 x 3 = 120, and HP ends at the same 120.
		assertEquals(120, hero.props[1]);
		assertEquals(120, hero.props[0]);
	}

	@Test
	public void visibleListKeepsHeadAndTailBandsAndTheCameraFollowsTheFocusInsideTheMap() {
		// the variant (flags 0) is left out; a monster flagged for the head band leads the hero
		monster.setFlag(33554432);
		// 1 << 25 puts the monster in the head band and 1 << 27 in the tail band.
		assertTrue(map.rebuildVisibleList());
		// The variant has flags 0, so only the hero and the monster are listed.
		assertEquals(2, map.getVisibleCount());
		assertSame(monster, map.getVisibleObjects().get(0));
		assertSame(hero, map.getVisibleObjects().get(1));
		monster.clearFlag(33554432);
		monster.setFlag(134217728);
		map.rebuildVisibleList();
		assertSame(hero, map.getVisibleObjects().get(0));
		assertSame(monster, map.getVisibleObjects().get(1));

		// a 32 x 32 view of the 128 x 64 map centres on the focus and stops at the map's edges
		map.getViewport().setView(32, 32, 0, 0);
		// In a 32 x 32 view, the scroll is the focus less 16. For x 40 and y 24 that gives 24 and
		// 8.
		map.setFocus(hero);
		hero.setPosition(40, 24);
		map.centerOnFocus();
		assertEquals(24, TileMap.getScrollX());
		assertEquals(8, TileMap.getScrollY());
		// 120 - 16 = 104 stops at 128 - 32 = 96, and 60 - 16 = 44 stops at 64 - 32 = 32.
		hero.setPosition(120, 60);
		map.centerOnFocus();
		assertEquals(96, TileMap.getScrollX());
		assertEquals(32, TileMap.getScrollY());
	}

	@Test
	public void enteringAMapCentresTheCameraOnTheHeroAndAMapThatFailsToLoadLeavesTheFormsRunning() throws Exception {
		// map 8: 40 x 20 tiles, 640 x 320 px, larger than the 400 x 240 design screen
		world.writeMap(8, 40, 20);
		// The hero enters at x 320: 320 - 400 / 2 = 120. y 40 - 120 is below 0, so the scroll
		// stays 0.
		world.writeLevel(8, new short[][] { ModelWorld.actor(0, 0, 16, 16, 8 | 16 | 4, 0) }, new int[][] { {} });
		world.engine.switchSceneLoad((short) 8, (short) 320, (short) 40, (byte) 1, (short) 0);
		assertEquals(120, TileMap.getScrollX());
		assertEquals(0, TileMap.getScrollY());
		// the 128 x 64 map entered after it sits in the middle of the screen
		world.engine.switchSceneLoad((short) ModelWorld.MAP, (short) 16, (short) 16, (byte) 1, (short) 0);
		assertEquals(0, TileMap.getScrollX());
		// A 128 x 64 map on a 400 x 240 screen is offset by (400 - 128) / 2 = 136 and (240 - 64) /
		// 2 = 88.
		assertEquals(136, TileMap.getOffsetX());
		assertEquals(88, TileMap.getOffsetY());
		// map 9 has no files: an event script's switch to it (action 12), stepped in a frame, leaves
		// no map, and that frame and the next go on drawing the forms
		StringBuilder path = AssetLoader.appendInt3(new StringBuilder(), 10);
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(root.getRoot(), path.toString())));
		// one block of one entry run on every match, with no conditions
		out.writeShort(1);
		out.writeShort(1);
		out.writeByte(0);
		out.writeByte(0);
		out.writeByte(4);
		out.writeShort(-1);
		out.writeShort(0);
		out.writeShort(1);
		// scene 9, x 16, y 16, mode 1, arg 0
		for (int v : new int[] { 12, 9, 16, 16 }) out.writeShort(v);
		out.writeByte(1);
		out.writeShort(0);
		out.close();
		EngineFixture.runBlock(world.engine, path);
		// The switch is stepped inside this frame, not by runBlock alone.
		world.engine.drawFrame(mock(Renderer.class));
		assertNull(world.engine.getSceneAddin().getCurrentScene());
		// A second frame with no map must still draw without failing.
		world.engine.drawFrame(mock(Renderer.class));
	}

	@Test
	public void buffAddsValuesUntilItEndsOrIsRemoved() throws Exception {
		// buff 0 at level 1: attack +5, max HP +10 per cent, for 2 frames
		hero.addBuff(0, 1, 2);
		// Attack is 10 + 5 = 15 and max HP is 100 + 10 per cent = 110.
		assertEquals(15, hero.props[5]);
		assertEquals(110, hero.props[1]);
		// While paused, the buff's values are taken off, and resuming puts them back.
		hero.pauseBuffs();
		assertEquals(10, hero.props[5]);
		hero.resumeBuffs();
		hero.beginUpdate();
		assertEquals(15, hero.props[5]);
		// The second update ends the 2-frame buff, so both stats return to their base.
		hero.beginUpdate();
		assertEquals(10, hero.props[5]);
		assertEquals(100, hero.props[1]);

		// a skill effect (type 2) takes a buff off before its time
		hero.addBuff(0, 1, 50);
		byte[] remove = { 0, 0, 0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0 };
		// The effect targets the hero with no skill, and the hero is also the source.
		Effect.readArray(new DataInputStream(new ByteArrayInputStream(remove)))[0].apply(hero, null, hero);
		assertEquals(10, hero.props[5]);
	}

	@Test
	public void anActorTakenOffTheMapNoLongerRunsItsAiChain() throws Exception {
		monster.props[0] = 0;
		// The first update at 0 HP takes the monster off the map (flag 8 cleared).
		map.updateActor(monster, false);
		assertFalse(monster.checkFlag(8));
		// its AI chain would set variable 3 to 42
		map.updateActor(monster, false);
		// The second update must skip the chain, so variable 3 stays 0.
		assertEquals(0, monster.getVariable(3));
	}

	@Test
	public void anUpdatePassStoppedByAnEventScriptResumesAfterThatActor() throws Exception {
		// the hero's event script: one entry run on every match, without conditions: SetFrameRate 20
		StringBuilder path = AssetLoader.appendInt3(new StringBuilder(), 10);
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(root.getRoot(), path.toString())));
		out.writeShort(1);
		out.writeShort(1);
		out.write(new byte[] { 0, 0, 4 });
		for (int v : new int[] { -1, 0, 1, 31 }) out.writeShort(v);
		out.writeByte(20);
		out.close();
		// The script file is loaded directly, and its first block is given to the hero.
		hero.setBlock(world.engine.getScriptAddin().loadScript(path.toString())[0]);
		// the pass stops after the hero, whose script left normal play, before the monster's AI chain
		map.refreshAll();
		assertFalse(world.engine.isInArtilleryIST());
		assertEquals(0, monster.getVariable(3));
		// the next pass goes on with the monster
		map.refreshAll();
		// Only this second pass reaches the monster, whose chain sets 42.
		assertEquals(42, monster.getVariable(3));
	}
}
