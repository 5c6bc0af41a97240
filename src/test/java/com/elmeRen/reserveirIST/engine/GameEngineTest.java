/*
 * Tests of an engine started by EngineFixture: the class of each module slot and how the modules
 * are linked, a script that takes play out of normal state for its wait and then returns, and key
 * input reaching FlagChecker and KeyInput. startEngine gives each test a fresh engine first. Time
 * moves only through drawFrame or Game.draw on a mock Renderer, so every assertion about keys or
 * scripts is checked after such a frame.
 */
package com.elmeRen.reserveirIST.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.elmeRen.reserveirIST.animation.effects.PostProcessScreen;
import com.elmeRen.reserveirIST.animation.localization.LocalizedText;
import com.elmeRen.reserveirIST.animation.playback.ResourceBank;
import com.elmeRen.reserveirIST.animation2.SpriteRegistry;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.data.geometry.GeometryLoader;
import com.elmeRen.reserveirIST.input.FlagChecker;
import com.elmeRen.reserveirIST.input.KeyInput;
import com.elmeRen.reserveirIST.quaroVio.Game;
import com.elmeRen.reserveirIST.script.Action;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reserveirIST.script.ScriptEngine;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.tilemap.SpriteLoader;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.IntValueAction;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;
import com.elmeRen.reserveirIST.vGfy.scene.actor.EmptyObject;
import com.elmeRen.reserveirIST.vGfy.script.ScriptLoader;
import com.elmeRen.reserveirIST.vGfy.scripting.Sprite;
import com.elmeRen.reserveirIST.vGfy.timer.TimerManager;
import com.elmeRen.reserveirIST.vGfy.trigger.TriggerManager;
import com.elmeRen.reserveirIST.vGfy.update.Updater;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private EngineFixture fixture;
	private PlatformApi engine;
	/**
	 * A mock, so frames record their drawing calls without painting anything; all tests share it.
	 */
	private Renderer g = mock(Renderer.class);

	@Before
	public void startEngine() throws Exception {
		fixture = new EngineFixture(root.getRoot());
		// start returns the engine whose modules the tests reach by slot index or by named
		// getters.
		engine = fixture.start();
	}

	@Test
	public void startCreatesModulesInRegistryOrderAndLinksThem() {
		Class<?>[] order = { LocalizedText.class, SpriteRegistry.class, FormManager.class, SpriteLoader.class,
				GameDatabase.class, ScriptEngine.class, SceneContext.class, ScriptLoader.class, GeometryLoader.class,
				Sprite.class, ScriptHost.class, Updater.class, ResourceBank.class, TriggerManager.class,
				PostProcessScreen.class, TimerManager.class };
		// The array index is the module's slot, so adding or reordering modules means this table
		// must change with them.
		for (int i = 0; i < order.length; i++) {
			assertSame(order[i], engine.getAddin(i).getClass());
		}
		// each module got the ones it observes while they were linked
		SceneContext scene = engine.getSceneAddin();
		// By the order table, slot 7 is ScriptLoader and slot 9 is Sprite, so the scene's item
		// manager is the ScriptLoader and its effect manager is the Sprite.
		assertSame(engine.getScriptAddin(), scene.getAiManager());
		assertSame(engine.getAddin(7), scene.getItemManager());
		assertSame(engine.getAddin(9), scene.getEffectManager());
		assertSame(engine.getUIAddin(), engine.getGuideAddin().getSkin());
		// The camera module is also the app's progress listener.
		verify(fixture.app).setProgressListener(engine.getCameraAddin());
	}

	@Test
	public void scriptRunsInModuleOneAndReturnsToNormalPlay() throws Exception {
		// The map has to be entered first; otherwise the first frame would not leave the engine in
		// normal play.
		fixture.enterMap(engine);
		SceneContext scene = engine.getSceneAddin();
		engine.drawFrame(g);
		assertTrue(engine.isInArtilleryIST());

		// the script waits two frames in the countdown module (7), then ends
		IntValueAction wait = new IntValueAction();
		// The four bytes are the big-endian int 2, which is the wait length.
		wait.read(new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 0, 0, 2 })));
		ScriptState state = new EmptyObject(scene);
		state.setActions(new Action[] { wait });
		engine.getScriptAddin().start(state);
		// Starting the script leaves returnScene at 0.
		assertEquals(0, engine.returnScene);
		// Three frames stay out of normal play and only the fourth returns, so changing the wait
		// length shifts both counts.
		for (int frame = 0; frame < 3; frame++) {
			engine.drawFrame(g);
			assertFalse(engine.isInArtilleryIST());
		}
		engine.drawFrame(g);
		assertTrue(engine.isInArtilleryIST());
	}

	@Test
	public void keyPressFromGameReachesFlagCheckerOnTheNextFrame() {
		// the host's Game forwards to the live engine
		Game game = Robolectric.buildActivity(Game.class).get();
		// Enter (66) is bit 16 (65536) of the key masks
		game.keyDown(66);
		assertFalse(FlagChecker.isSet(65536));
		// The key takes effect only when a frame is drawn, not when keyDown is called.
		game.draw(g);
		assertTrue(FlagChecker.isSet(65536));
		assertTrue(KeyInput.isKeyDown(65536));
		// a held key is a new press once, and stays down until released
		game.draw(g);
		// On the second frame the key no longer counts as a new press, but it is still down and
		// checkFlag with bit 16 still holds.
		assertFalse(FlagChecker.isSet(65536));
		assertTrue(KeyInput.isKeyDown(65536));
		assertTrue(FlagChecker.checkFlag((byte) 2, (byte) 16, true));
		game.keyUp(66);
		game.draw(g);
		// One frame after keyUp, the down state is cleared.
		assertFalse(KeyInput.isKeyDown(65536));
	}

	@Test
	public void directionKeysByBitRange() {
		// up, down, left, right are bits 0 to 3
		engine.keyPressed(21);
		// As with Game, the press is applied only on the next frame.
		engine.drawFrame(g);
		// Key 21 sets only bit 2, so the range 0 to 3 has a set bit, 4 to 13 has none, bit 2 is
		// set and bit 3 is clear.
		assertTrue(FlagChecker.checkRange((byte) 0, (byte) 3, true));
		assertTrue(FlagChecker.checkRange((byte) 4, (byte) 13, false));
		assertTrue(FlagChecker.checkFlag((byte) 0, (byte) 2, true));
		assertTrue(FlagChecker.checkFlag((byte) 0, (byte) 3, false));
	}
}
