package com.elmeRen.reserveirIST.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.elmeRen.U7pN.codec.KeyConfig;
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
import com.elmeRen.reserveirIST.script.ScriptEngine;
import com.elmeRen.reserveirIST.script.ScriptState;
import com.elmeRen.reserveirIST.script.bridge.ScriptHost;
import com.elmeRen.reserveirIST.tilemap.SpriteLoader;
import com.elmeRen.reserveirIST.tween.Handler2;
import com.elmeRen.reserveirIST.vGfy.binary.GameDatabase;
import com.elmeRen.reserveirIST.vGfy.kTWi.action.IntValueAction;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;
import com.elmeRen.reserveirIST.vGfy.scene.actor.EmptyObject;
import com.elmeRen.reserveirIST.vGfy.script.ScriptLoader;
import com.elmeRen.reserveirIST.vGfy.scripting.Sprite;
import com.elmeRen.reserveirIST.vGfy.timer.TimerManager;
import com.elmeRen.reserveirIST.vGfy.trigger.TriggerManager;
import com.elmeRen.reserveirIST.vGfy.update.Updater;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.RecordStore;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.headIST.Application;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private Application app;
	private PlatformApi engine;
	private Renderer g = mock(Renderer.class);

	@Before
	public void startEngine() throws Exception {
		KeyConfig.hexKey = "235689235689235689235689";
		app = mock(Application.class);
		when(app.getResources()).thenReturn(RuntimeEnvironment.getApplication().getResources());
		when(app.getStorageRoot()).thenReturn(root.getRoot().getPath());
		when(app.getFilesDirPath()).thenReturn(root.getRoot().getPath() + "/");
		when(app.getLanguage()).thenReturn("en");
		AssetLoader.init(app);
		RecordStore.reset();
		RecordStore.initialize(app);
		// the dialog modules take the default font, which the renderer loads before the engine
		Field fonts = GameFont.class.getDeclaredField("fonts");
		fonts.setAccessible(true);
		fonts.set(null, new GameFont[1]);
		// every table entry names itself, so each asset has its own file name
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
		// headers of the tile sheets and of the scene's animation bank, both empty
		DataOutputStream out = open(AssetLoader.appendPartG(new StringBuilder()));
		out.writeShort(1);
		out.writeShort(0);
		out.close();
		out = open(AssetLoader.appendPartF(AssetLoader.appendKey(new StringBuilder(), (byte) 3)));
		out.writeShort(0);
		out.writeShort(-1);
		out.writeShort(0);
		out.close();
		engine = new PlatformApi();
		engine.setApplication(app);
		engine.initialize(800, 480, 400, 240);
	}

	@After
	public void dropTables() throws Exception {
		// other tests start from empty tables and no fonts
		AssetLoader.prefixes = new String[15];
		AssetLoader.suffixes = new String[14];
		AssetLoader.tails = new String[14];
		AssetLoader.fragments = new String[17];
		Field fonts = GameFont.class.getDeclaredField("fonts");
		fonts.setAccessible(true);
		fonts.set(null, null);
	}

	private DataOutputStream open(StringBuilder name) throws Exception {
		return new DataOutputStream(new FileOutputStream(new File(root.getRoot(), name.toString())));
	}

	@Test
	public void startCreatesModulesInRegistryOrderAndLinksThem() {
		Class<?>[] order = { LocalizedText.class, SpriteRegistry.class, FormManager.class, SpriteLoader.class,
				GameDatabase.class, ScriptEngine.class, SceneContext.class, ScriptLoader.class, GeometryLoader.class,
				Sprite.class, ScriptHost.class, Updater.class, ResourceBank.class, TriggerManager.class,
				PostProcessScreen.class, TimerManager.class };
		for (int i = 0; i < order.length; i++) {
			assertSame(order[i], engine.getAddin(i).getClass());
		}
		// each module got the ones it observes while they were linked
		SceneContext scene = engine.getSceneAddin();
		assertSame(engine.getScriptAddin(), scene.getAiManager());
		assertSame(engine.getAddin(7), scene.getItemManager());
		assertSame(engine.getAddin(9), scene.getEffectManager());
		assertSame(engine.getUIAddin(), engine.getGuideAddin().getSkin());
		verify(app).setProgressListener(engine.getCameraAddin());
	}

	@Test
	public void scriptRunsInModuleOneAndReturnsToNormalPlay() throws Exception {
		// a 4 x 3 map without sprite sheets, no event scripts, a level without actors
		DataOutputStream out = open(AssetLoader.appendInt2(new StringBuilder(), 7));
		out.writeInt(1);
		for (int v : new int[] { 16, 16, 4, 3, 1, 1, 0x8000, 1, 0, 0 }) out.writeShort(v);
		out.writeInt(3);
		for (int v : new int[] { -1, 0, 0 }) out.writeShort(v);
		for (int i = 0; i < 26; i++) out.writeShort(0);
		out.close();
		out = open(AssetLoader.appendInt3(new StringBuilder(), 7));
		out.writeShort(0);
		out.close();
		out = open(AssetLoader.appendInt4(new StringBuilder(), 7));
		out.writeBoolean(true);
		out.writeBoolean(true);
		out.writeShort(0);
		out.writeShort(0);
		out.close();
		SceneContext scene = engine.getSceneAddin();
		scene.spawnScene(7, mock(Handler2.class), 0, 100);
		engine.switchScene(0);
		engine.drawFrame(g);
		assertTrue(engine.isInArtilleryIST());

		// the script waits two frames in the countdown module (7), then ends
		IntValueAction wait = new IntValueAction();
		wait.read(new DataInputStream(new ByteArrayInputStream(new byte[] { 0, 0, 0, 2 })));
		ScriptState state = new EmptyObject(scene);
		state.setActions(new Action[] { wait });
		engine.getScriptAddin().start(state);
		assertEquals(0, engine.returnScene);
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
		// Enter is bit 16 (65536) of the key masks
		assertEquals(66, FlagChecker.decode((byte) 16));
		assertEquals(-1, FlagChecker.decode((byte) -1));
		game.keyDown(66);
		assertFalse(FlagChecker.isSet(65536));
		game.draw(g);
		assertTrue(FlagChecker.isSet(65536));
		assertTrue(KeyInput.isKeyDown(65536));
		// a held key is a new press once, and stays down until released
		game.draw(g);
		assertFalse(FlagChecker.isSet(65536));
		assertTrue(KeyInput.isKeyDown(65536));
		assertTrue(FlagChecker.checkFlag((byte) 2, (byte) 16, true));
		game.keyUp(66);
		game.draw(g);
		assertFalse(KeyInput.isKeyDown(65536));
	}

	@Test
	public void directionKeysByBitRange() {
		// up, down, left, right are bits 0 to 3
		engine.keyPressed(21);
		engine.drawFrame(g);
		assertTrue(FlagChecker.checkRange((byte) 0, (byte) 3, true));
		assertTrue(FlagChecker.checkRange((byte) 4, (byte) 13, false));
		assertTrue(FlagChecker.checkFlag((byte) 0, (byte) 2, true));
		assertTrue(FlagChecker.checkFlag((byte) 0, (byte) 3, false));
	}
}
