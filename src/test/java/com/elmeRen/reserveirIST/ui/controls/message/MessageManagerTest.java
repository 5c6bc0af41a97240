package com.elmeRen.reserveirIST.ui.controls.message;

import static com.elmeRen.reserveirIST.factory.NodeWorld.bytes;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.elmeRen.reserveirIST.factory.NodeWorld;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.GameFont;
import com.elmeRen.reservoirIST.canvas.Renderer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Messages (MessageManager) and tips (MessagePool) that AI nodes show, in the font the gdx jar ships. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class MessageManagerTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private NodeWorld world;
	private final Renderer g = mock(Renderer.class);

	@Before
	public void loadFont() throws Exception {
		// loadFont builds a fixture that resets the name tables, so the text file and dialog are
		// written after it.
		EngineFixture.loadFont(root.getRoot());
		// Text ids are line indexes: 0 "Found a key", 1 "Door opened", 2 "+5".
		Files.write(new File(root.getRoot(), AssetLoader.appendPartB(new StringBuilder()).toString()).toPath(),
				"Found a key\nDoor opened\n+5\n".getBytes("UTF-8"));
		// Dialog "1.u" with an all-zero box.
		EngineFixture.dialog(root.getRoot(), "1.u", "hud", 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	@After
	public void disposeFont() {
		// the messages outlive the engine until released, and hold the font
		MessageManager.getInstance().release();
		GameFont.disposeAll();
	}

	/** One monster whose AI chain runs the given nodes once; the game runs at 10 frames a second. */
	private void run(int count, Object... nodes) throws Exception {
		Object[] chain = new Object[nodes.length + 5];
		// One branch, no conditions, then count actions: the same layout as the chain in
		// AiNodesTest.
		Object[] head = { (short) 1, (byte) 0, (byte) 0, (short) 0, (short) count };
		System.arraycopy(head, 0, chain, 0, head.length);
		System.arraycopy(nodes, 0, chain, head.length, nodes.length);
		world = new NodeWorld(root.getRoot(), bytes((short) 0), bytes(chain));
		// At 10 fps the two-second lifetime is 20 frames.
		when(world.engine.getApplication().getFps()).thenReturn(10);
		// messages are drawn over the dialogs on screen
		world.engine.getUIAddin().createDialog("1.u").showDialog();
		world.actor(0).update();
	}

	/**
	 * TextCommand (28): text id, font 0 at 15 px, white text, black outline, fill, grey border,
	 * minimum width 200, no place given (centred), no window.
	 */
	private static Object[] text(int id) {
		return new Object[] { (short) 28, id, (byte) 0, (byte) 15, 0xFFFFFFFF, 0xFF000000, 0xFF202040, 0xFFC0C0C0, (short) 200,
				(short) -1, (short) -1, (byte) 0, (short) -1, (short) 0 };
	}

	private void frames(int count) {
		// Cleared so that each verify counts only the frames drawn in this call.
		clearInvocations(g);
		for (int i = 0; i < count; i++) {
			world.engine.drawFrame(g);
		}
	}

	@Test
	public void textNodeMessagesQueueRiseWhileOthersWaitAndLastTwoSeconds() throws Exception {
		Object[] first = text(0);
		Object[] second = text(1);
		// copyOf pads with nulls, which the second text then fills.
		Object[] nodes = Arrays.copyOf(first, first.length * 2);
		System.arraycopy(second, 0, nodes, first.length, second.length);
		run(2, nodes);
		// centred in a box widened to 200 at a third of the height left by the ascent (11)
		frames(1);
		// x 100 = (400 - 200) / 2 centres the 200 box on the 400-wide form; y 76 = (240 - 11) / 3.
		verify(g).fillRect(eq(100), anyInt(), eq(200), eq(11));
		verify(g).setClip(0xFFC0C0C0);
		verify(g).drawTextBox("Found a key", 100 + (200 - GameFont.getDefault().measureText("Found a key")) / 2, 76, 20,
				0xFF000000, 0xFFFFFFFF);
		// it rises 3 a frame until it has cleared the ascent and 5 more, then the next comes
		frames(5);
		// Five rises of 3 take it from 76 to 61: 15 px, one short of the ascent 11 plus 5.
		verify(g).drawTextBox(eq("Found a key"), anyInt(), eq(61), eq(20), anyInt(), anyInt());
		verify(g, never()).drawTextBox(eq("Door opened"), anyInt(), anyInt(), anyInt(), anyInt(), anyInt());
		// The sixth rise, to 58, clears 16, so the second message appears at 76.
		frames(1);
		verify(g).drawTextBox(eq("Door opened"), anyInt(), eq(76), eq(20), anyInt(), anyInt());
		// with none waiting they stay; each goes after 20 frames (10 a second)
		frames(14);
		// Frames the first has been shown: 1 + 5 + 1 + 13 = 20, so it is gone by the fourteenth
		// frame here.
		verify(g, times(13)).drawTextBox(eq("Found a key"), anyInt(), eq(58), eq(20), anyInt(), anyInt());
		// With nothing queued behind it, the second stays at 76.
		verify(g, times(14)).drawTextBox(eq("Door opened"), anyInt(), eq(76), eq(20), anyInt(), anyInt());
	}

	@Test
	public void tipNodeTextRisesFromItsActorUntilItHasRisenItsHeight() throws Exception {
		// TipsTextAction (43): on itself, text 2, font 0 at 15 px, outline and text colours, offset
		// 5, -10, rising 12 px over 4 draws
		run(1, (short) 43, (short) -1, 2, (byte) 0, (byte) 15, 0xFF000000, 0xFFFFFF00, (short) 5, (short) -10,
				(short) 4, (short) 12);
		// the scene draws the map (WorldMap.draw) each frame; the monster stands at 16, 16
		for (int i = 0; i < 7; i++) {
			world.map.draw(g);
		}
		InOrder order = inOrder(g);
		// x 21 = 16 + 5 and the first y 6 = 16 - 10; each draw rises 12 / 4 = 3.
		for (int y = 6; y >= -9; y -= 3) {
			order.verify(g).drawTextBox("+5", 21, y, 17, 0xFF000000, 0xFFFFFF00);
		}
		// Six draws out of seven: on the seventh map draw it no longer shows.
		verify(g, times(6)).drawTextBox(eq("+5"), anyInt(), anyInt(), anyInt(), anyInt(), anyInt());
	}
}
