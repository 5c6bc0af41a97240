package com.elmeRen.reserveirIST.animation.effects;

import static com.elmeRen.reserveirIST.factory.NodeWorld.bytes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;

import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reserveirIST.factory.NodeWorld;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reservoirIST.canvas.Renderer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The post-processing screen (over the renderer stand-in) as the fade module of an event script drives it. */
@RunWith(RobolectricTestRunner.class)
public class PostProcessScreenTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Test
	public void eventFadeLightsTheFlashForEachOfItsStepsThenTheScriptEnds() throws Exception {
		// one entry, run once, always: fade (action 38) at actor 0, flash mode 0, from 0 to 100 % in 4 steps
		byte[] events = bytes((short) 1, (short) 1, (byte) 0, (byte) 0, (byte) 4, (short) 1, (short) 0, (short) 1,
				(short) 38, (short) 0, (short) 0, (short) 0, (byte) 0, (short) 0, (short) 100, (short) 4);
		NodeWorld world = new NodeWorld(root.getRoot(), events, (byte[]) null);
		PlatformApi engine = world.engine;
		PostProcessScreen screen = engine.getCameraAddin();
		Renderer g = mock(Renderer.class);
		engine.switchScene(0);
		BattleActor actor = world.actor(0);
		// The actor runs the map's first extra block, which holds the fade entry built above.
		actor.setBlock(world.map.getExtras()[0]);
		engine.getScriptAddin().execute(actor);
		// the script's first frame hands over to the fade module
		engine.drawFrame(g);
		// Right after the hand-over, the flash has not started yet.
		assertFalse(screen.flashTarget.isRunning());
		int frames = 0;
		// The cap of 20 frames makes a fade that never ends fail the count instead of hanging the
		// test.
		while (!engine.isInArtilleryIST() && frames < 20) {
			engine.drawFrame(g);
			// The flash runs on every frame until play resumes, including the two ending frames.
			assertTrue(screen.flashTarget.isRunning());
			frames++;
		}
		// 4 fade steps, the frame that ends the fade, the frame that ends the script
		assertEquals(6, frames);
	}
}
