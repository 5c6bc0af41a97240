package com.elmeRen.reserveirIST.animation.playback;

import static com.elmeRen.reserveirIST.script.EngineFixture.file;
import static com.elmeRen.reserveirIST.script.EngineFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.elmeRen.U7pN.player.Metrics;
import com.elmeRen.U7pN.player.Player;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.CanvasRenderer;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Particle effects (EffectGroup, libGDX particle emitters) from the effect bank, shown on an actor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class ResourceBankTest {
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Test
	public void effectIsLoadedWithItsImageAndItsParticleDrawnWhereTheActorShowsIt() throws Exception {
		EngineFixture.startGdx();
		// each frame of the GL thread takes 0.1 s
		Field frameTime = AndroidGraphics.class.getDeclaredField("deltaTime");
		frameTime.setAccessible(true);
		frameTime.setFloat(Gdx.graphics, 0.1f);
		EngineFixture.assets(root.getRoot());
		for (String[] table : new String[][] { AssetLoader.prefixes, AssetLoader.suffixes, AssetLoader.tails,
				AssetLoader.fragments }) {
			Arrays.fill(table, "");
		}
		AssetLoader.prefixes[6] = "fx/";
		AssetLoader.fragments[9] = "index";
		AssetLoader.suffixes[7] = "e";
		AssetLoader.tails[10] = ".png";
		DataOutputStream index = open(root.getRoot(), "fx/index");
		index.writeInt(1);
		index.writeUTF("spark");
		index.close();
		// effect 0: one emitter of one 8 px particle living 0.5 s, its image named as the editor saves it
		ParticleEmitter emitter = new ParticleEmitter();
		emitter.setMinParticleCount(1);
		emitter.setMaxParticleCount(1);
		emitter.getDuration().setLow(1000);
		emitter.getLife().setHigh(500);
		emitter.getXScale().setHigh(8);
		emitter.setImagePaths(Array.with("C:\\art\\spark.png"));
		StringWriter text = new StringWriter();
		emitter.save(text);
		Files.write(file(root.getRoot(), "fx/e0").toPath(), text.toString().getBytes("UTF-8"));
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", file(root.getRoot(), "fx/spark.png"));

		ResourceBank bank = new ResourceBank();
		bank.linkTo(null);
		Player spark = bank.acquire(0);
		// as an actor shows it: 5, 6 from its margins (40, 30), in front
		Metrics actor = mock(Metrics.class);
		when(actor.getMarginLeft()).thenReturn(40);
		when(actor.getMarginTop()).thenReturn(30);
		RenderQueue shown = new RenderQueue();
		shown.add(spark, actor, 5, 6, true, true, false, null);
		CanvasRenderer g = mock(CanvasRenderer.class);
		SpriteBatch batch = mock(SpriteBatch.class);
		when(g.getSpriteBatch()).thenReturn(batch);
		// the first frame emits the particle, the second draws it, centred 45, 36 from the top left
		shown.renderFront(g);
		shown.renderFront(g);
		ArgumentCaptor<Texture> image = ArgumentCaptor.forClass(Texture.class);
		ArgumentCaptor<float[]> quad = ArgumentCaptor.forClass(float[].class);
		verify(batch).draw(image.capture(), quad.capture(), eq(0), eq(20));
		assertEquals(4, image.getValue().getWidth());
		float[] v = quad.getValue();
		assertEquals(41, v[0], 0.01);
		assertEquals(CanvasRenderer.screenHeight - 40, v[1], 0.01);
		assertEquals(49, v[10], 0.01);
		assertEquals(CanvasRenderer.screenHeight - 32, v[11], 0.01);

		// a playing copy is not handed out again; a stopped one is
		Player second = bank.acquire(0);
		assertNotSame(spark, second);
		second.stop();
		assertSame(second, bank.acquire(0));

		// a released bank gives its image back to the cache: the next bank does not get it disposed
		bank.release();
		ResourceBank next = new ResourceBank();
		next.linkTo(null);
		RenderQueue again = new RenderQueue();
		again.add(next.acquire(0), actor, 5, 6, true, true, false, null);
		again.renderFront(g);
		again.renderFront(g);
		verify(batch, times(2)).draw(image.capture(), quad.capture(), eq(0), eq(20));
		assertNotSame(image.getAllValues().get(0), image.getValue());
	}
}
