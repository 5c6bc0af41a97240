package com.elmeRen.reserveirIST.actions;

import static com.elmeRen.reserveirIST.factory.NodeWorld.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reserveirIST.vGfy.scene.ModelWorld;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.Renderer;
import com.elmeRen.reservoirIST.canvas.TextLayout;

import java.io.DataOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message box (scene module 9) an event script opens, laid out in the font the gdx jar ships. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MessageBoxTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private PlatformApi engine;
	/**
	 * A mock renderer; the tests check which text runs it is asked to draw, and where.
	 */
	private final Renderer g = mock(Renderer.class);

	@After
	public void disposeFont() {
		// GameFont.disposeAll is static, so it runs after every test and the next test loads the
		// font afresh.
		GameFont.disposeAll();
	}

	/**
	 * Starts the engine on the hero's map with text 0 (the message), dialog 3.u ("talk", whose
	 * text item's client area is width x 60 at 10, 10, text aligned by align) and the game's
	 * script, which lays the box out when the dialog loads.
	 */
	private void start(String message, int width, int align) throws Exception {
		EngineFixture.loadFont(root.getRoot());
		DataOutputStream out = EngineFixture.open(root.getRoot(), AssetLoader.appendPartB(new StringBuilder()));
		// Text 0 is the message and text 1 is "onTalk, 7", the command the dialog runs on load;
		// the tests read the 7 back through toldWith.
		out.write((message + "\nonTalk, 7\n").getBytes("UTF-8"));
		out.close();
		out = EngineFixture.open(root.getRoot(), AssetLoader.appendPartD(new StringBuilder()));
		// talk_onLoad shows text 0 through scene module 9 in the dialog's text control, so the box
		// appears as soon as the dialog loads.
		out.write(("var api = Packages.com.elmeRen.reserveirIST.engine.PlatformApi.resetEngineState();\n"
				+ "var told;\n"
				+ "function talk_onLoad(form, e) { api.getSceneModule(9).show(0, form, form.getControl('text'), null); }\n"
				+ "function onTalk(n) { told = n; }\n"
				+ "function toldWith() { return told; }\n").getBytes("UTF-8"));
		out.close();
		EngineFixture.dialog(root.getRoot(), "3.u", "talk", align, 20, 140, 360, 80, 10, 10, width, 60);
		ModelWorld world = new ModelWorld(root.getRoot()).start();
		engine = world.engine;
		world.writeLevel(new short[][] { ModelWorld.actor(0, 0, 16, 16, 8 | 16 | 4, 0) }, new int[][] { {} });
		engine.switchSceneLoad((short) ModelWorld.MAP, (short) 16, (short) 16, (byte) 1, (short) 0);
	}

	/** Runs an event script whose entry shows text 0 in dialog 3.u, then sets the frame rate to 20. */
	private void showMessage() throws Exception {
		// The event block goes to bank entry 8, and runBlock reads it back from this same path.
		StringBuilder path = AssetLoader.appendInt3(new StringBuilder(), 8);
		DataOutputStream out = EngineFixture.open(root.getRoot(), path);
		// one block, one entry run always (match type 4) without conditions, two actions
		out.write(bytes((short) 1, (short) 1, (byte) 0, (byte) 0, (byte) 4, (short) -1, (short) 0, (short) 2,
				// ObjectCommand (18): no flags, no speaker, colour, size 15, style 0, dialog 3.u, no
				// portrait, text 0, priority 0, one command (text 1) run when the dialog loads
				(short) 18, (short) 0, (short) -1, 0xFFFFFFFF, (byte) 15, (byte) 0, (short) 3, (short) -1, (short) -1, 0,
				(short) 0, (short) 1, 1,
				// SetFrameRate (31)
				(short) 31, (byte) 20));
		out.close();
		EngineFixture.runBlock(engine, path);
	}

	private void tap(int x, int y) {
		// Action 0 and then action 1 at the same point together make one tap.
		engine.getUIAddin().dispatchMouseEvent(0, x, y, 0, 0, 0);
		engine.getUIAddin().dispatchMouseEvent(1, x, y, 0, 0, 0);
	}

	@Test
	public void eventScriptShowsTheBoxTwoLinesAPageAndGoesOnOnceItCloses() throws Exception {
		start("one two three four five six seven eight nine ten", 100, 0);
		showMessage();
		// Two frames let the script reach the message box and the dialog load before the checks.
		engine.drawFrame(g);
		engine.drawFrame(g);
		// the script waits in the message box module, the dialog up and its command run on load
		assertFalse(engine.isInArtilleryIST());
		assertEquals("talk", engine.getUIAddin().getActiveForm().getTitle());
		assertEquals(7.0, engine.getJsBridge().callFunction("toldWith"));
		// Width 100 holds three short words per line; lines step 11 px from y 10 to 21, and two
		// lines make a page.
		verify(g, atLeastOnce()).drawText("one two three ", 10, 10, 20);
		verify(g, atLeastOnce()).drawText("four five six ", 10, 21, 20);
		verify(g, never()).drawText(eq("seven eight "), anyInt(), anyInt(), anyInt());
		// a touch on the box shows the next page
		tap(200, 180);
		engine.drawFrame(g);
		verify(g).drawText("seven eight ", 10, 10, 20);
		verify(g).drawText("nine ten", 10, 21, 20);
		// Enter on the last page closes it; the script goes on (frame rate 20), ends, and play resumes
		engine.keyPressed(66);
		engine.drawFrame(g);
		engine.keyReleased(66);
		assertTrue(engine.getUIAddin().getForms().isEmpty());
		// The frame that closes the box leaves fps at 0; the script's SetFrameRate shows only
		// after the next frame.
		assertEquals(0, engine.getFps());
		engine.drawFrame(g);
		assertEquals(20, engine.getFps());
		assertTrue(engine.isInArtilleryIST());
	}

	@Test
	public void textIsWrappedAtSpacesWithinTheBoxCentredAndItsColourTagDrawnAsARun() throws Exception {
		// Align 4096 centres the text, while 0 in the other tests keeps it at x 10; the hex tag
		// colours "Hero:" and [\\] ends that run.
		start("[0XFF20C020]Hero:[\\]word word word word word", 100, 4096);
		showMessage();
		engine.drawFrame(g);
		engine.drawFrame(g);
		// three words of about 33 px fit the 100 px box; the break keeps the space on its line
		TextLayout font = GameFont.getDefault();
		// Centred x is 10 + (100 - width) / 2, using integer division as the layout does.
		int first = 10 + (100 - font.measureText("Hero:word word ")) / 2;
		// two lines of the font's ascent (11) centred in the 60 px high client area at 10
		int top = 10 + (60 - 2 * 11) / 2;
		// The colour switches must wrap the coloured run in the order drawn, ending back at the
		// dialog's 0xFFFFFFFF.
		InOrder order = inOrder(g);
		order.verify(g).setClip(0xFF20C020);
		order.verify(g).drawText("Hero:", first, top, 20);
		order.verify(g).setClip(0xFFFFFFFF);
		order.verify(g).drawText("word word ", first + font.measureText("Hero:"), top, 20);
		order.verify(g).drawText("word word word", 10 + (100 - font.measureText("word word word")) / 2, top + 11, 20);
	}

	@Test
	public void holdingEnterShowsOneMorePageAndOnlyANewPressCloses() throws Exception {
		start("one two three four five six seven eight nine ten", 100, 0);
		showMessage();
		engine.drawFrame(g);
		// Enter held for three frames turns one page only; the last page stays up
		engine.keyPressed(66);
		for (int frame = 0; frame < 3; frame++) engine.drawFrame(g);
		assertFalse(engine.getUIAddin().getForms().isEmpty());
		verify(g, atLeastOnce()).drawText("nine ten", 10, 21, 20);
		// released and pressed again, it closes the box
		engine.keyReleased(66);
		engine.drawFrame(g);
		engine.keyPressed(66);
		engine.drawFrame(g);
		assertTrue(engine.getUIAddin().getForms().isEmpty());
	}
}
