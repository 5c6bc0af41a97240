package com.elmeRen.reserveirIST.animation2;

import static com.elmeRen.reserveirIST.script.EngineFixture.file;
import static com.elmeRen.reserveirIST.script.EngineFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reserveirIST.vGfy.scene.SceneContext;
import com.elmeRen.reserveirIST.vGfy.scene.actor.BattleActor;
import com.elmeRen.reserveirIST.vGfy.scene.actor.EmptyObject;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.CanvasRenderer;
import com.elmeRen.reservoirIST.headIST.Application;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A clip of type 3 carries a Spine skeleton (spine-libgdx) that the player draws in place of frames. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class SpineOverlayTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Test
	public void clipOfType3LoadsItsSkeletonAndDrawsItWhereTheActorStandsPlayingTheAnimationOfItsTrack() throws Exception {
		EngineFixture.startGdx();
		Application app = EngineFixture.assets(root.getRoot());
		// The trailing "/" lets file names be joined straight onto the storage root.
		when(app.getStorageRoot()).thenReturn(root.getRoot().getPath() + "/");
		AssetLoader.suffixes[0] = "clip";
		AssetLoader.tails[0] = ".bin";
		// the bank: one clip, of type 3 (skeleton only), one track of one frame, then the atlas and
		// skeleton names under <attr>spine/, the loading scale and the speed
		EngineFixture.bank(open(root.getRoot(), "bank"), 1);
		DataOutputStream out = open(root.getRoot(), "ui_clip0.bin");
		EngineFixture.clip(out, 3, new int[] { 0 });
		out.writeUTF("hero.atlas");
		out.writeUTF("hero.json");
		// Scale 1 keeps the region at its 8 x 4 pixels, which the corner checks below rely on.
		out.writeFloat(1);
		out.writeFloat(1);
		out.close();
		// the smallest skeleton: a root bone, one slot with an 8 x 4 region, one animation
		ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB), "png", file(root.getRoot(), "ui_spine/hero.png"));
		// One page, hero.png at 8 x 4, holding one region "body" that covers it whole; the page
		// name must match the image written just above.
		Files.write(file(root.getRoot(), "ui_spine/hero.atlas").toPath(), ("\nhero.png\nsize: 8,4\nformat: RGBA8888\n"
				+ "filter: Nearest,Nearest\nrepeat: none\nbody\n  rotate: false\n  xy: 0, 0\n  size: 8, 4\n"
				+ "  orig: 8, 4\n  offset: 0, 0\n  index: -1\n").getBytes("UTF-8"));
		// The animation "turn" keys the root bone to 90 degrees at time 0, so any time within it
		// leaves the bone turned a quarter.
		Files.write(file(root.getRoot(), "ui_spine/hero.json").toPath(), ("{\"skeleton\":{\"spine\":\"3.8.55\"},"
				+ "\"bones\":[{\"name\":\"root\"}],"
				+ "\"slots\":[{\"name\":\"body\",\"bone\":\"root\",\"attachment\":\"body\"}],"
				+ "\"skins\":[{\"name\":\"default\",\"attachments\":{\"body\":{\"body\":{\"width\":8,\"height\":4}}}}],"
				+ "\"animations\":{\"turn\":{\"bones\":{\"root\":{\"rotate\":[{\"angle\":90}]}}}}}").getBytes("UTF-8"));

		IndexedResourceBank bank = new IndexedResourceBank("bank");
		bank.loadSequences("ui_", Collections.singletonList((short) 0), false);
		AnimationClip clip = bank.getSequences()[0];
		assertTrue(clip.getOverlay().isLoaded());
		assertEquals("turn", clip.getOverlay().getSkeleton().getAnimations().first().getName());

		// as an actor does each frame: step the clip, then draw it at its place
		AnimationPlayer player = new AnimationPlayer(bank);
		player.stepClip(clip, 0, null, false);
		CanvasRenderer g = mock(CanvasRenderer.class);
		SpriteBatch batch = mock(SpriteBatch.class);
		when(g.getSpriteBatch()).thenReturn(batch);
		when(g.getHeight()).thenReturn(Color.WHITE.toIntBits());
		// Drawn at (30, 50), the 8 x 4 region spans x 26 to 34 and y 48 to 52 from the top, which
		// become top - 48 and top - 52 on the screen.
		player.drawClip(g, clip, 0, 30, 50, false, 1f, 1f, (byte) -1);
		ArgumentCaptor<float[]> quad = ArgumentCaptor.forClass(float[].class);
		// One draw of 20 floats: four vertices of five floats each (x, y, colour, u, v), so the
		// third vertex starts at index 10.
		verify(batch).draw(any(Texture.class), quad.capture(), eq(0), eq(20));
		// the region is centred on the root bone, x from the left and y from the top of the screen:
		// its bottom-right corner comes first, its top-left third
		float[] v = quad.getValue();
		int top = CanvasRenderer.screenHeight;
		assertEquals(34, v[0], 0.01);
		assertEquals(top - 52, v[1], 0.01);
		assertEquals(26, v[10], 0.01);
		assertEquals(top - 48, v[11], 0.01);

		// an actor given this clip plays the skeleton's animation of its track: "turn" stands the region upright
		new EngineFixture(root.getRoot()).start();
		SceneContext scene = mock(SceneContext.class);
		when(scene.getModules()).thenReturn(bank);
		BattleActor actor = new EmptyObject(scene);
		actor.update(new short[28], new int[0], new int[0]);
		actor.loadAnimation();
		actor.tickAnim();
		actor.draw(g, 0, 0);
		// The first draw is the direct drawClip, the second the actor's; getValue returns the
		// later capture.
		verify(batch, times(2)).draw(any(Texture.class), quad.capture(), eq(0), eq(20));
		v = quad.getValue();
		// Turned by 90 degrees, the region spans 4 across and 8 down instead of 8 by 4.
		assertEquals(4, Math.abs(v[0] - v[10]), 0.01);
		assertEquals(8, Math.abs(v[1] - v[11]), 0.01);
	}
}
