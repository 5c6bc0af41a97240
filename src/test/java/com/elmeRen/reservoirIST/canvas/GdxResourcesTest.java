/*
 * Runs the canvas resource classes on libGDX's Android backend under Robolectric, with GL calls
 * going to the GL20 mock returned by EngineFixture.startGdx. Before each test, AssetLoader is
 * pointed at a fresh temporary storage root with empty prefixes and fragments. Each test then
 * writes the files it needs there: a PNG for textures, a font index with a BMFont file, sound
 * files, or a fill image for the canvas. The tests cover reloading a texture after context loss,
 * font line-height scaling, pausing and resuming sound, and a marquee bar clipped inside a dialog,
 * after which the dialog's clip comes back.
 */
package com.elmeRen.reservoirIST.canvas;

import static com.elmeRen.reserveirIST.script.EngineFixture.file;
import static com.elmeRen.reserveirIST.script.EngineFixture.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.elmeRen.U7pN.codec.KeyConfig;
import com.elmeRen.control.RenderContext;
import com.elmeRen.reserveirIST.controls.Form;
import com.elmeRen.reserveirIST.controls.FormManager;
import com.elmeRen.reserveirIST.controls.MarqueeScrollPanel;
import com.elmeRen.reserveirIST.script.EngineFixture;
import com.elmeRen.reservoirIST.headIST.Application;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The canvas's clip, and textures, fonts and sounds made through libGDX's Android backend on the GL stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GdxResourcesTest {

    /**
     * A minimal libGDX Android host whose application listener does nothing.
     */
    public static class Host extends AndroidApplication {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            initialize(new ApplicationAdapter() {
            });
        }
    }

    private File root;
    private GL20 gl;

    @Before
    public void startGdx() throws Exception {
        KeyConfig.hexKey = "235689235689235689235689";
        // gl is the mock that the texture test checks uploads against.
        gl = EngineFixture.startGdx();
        root = Files.createTempDirectory("root").toFile();
        Resources resources = mock(Resources.class);
        when(resources.getAssets()).thenReturn(mock(AssetManager.class));
        Application app = mock(Application.class);
        when(app.getResources()).thenReturn(resources);
        when(app.getStorageRoot()).thenReturn(root.getPath() + "/");
        AssetLoader.init(app);
        // Empty prefixes and fragments make every name resolve as a plain path under root. A test
        // sets one fragment itself where it needs a named index.
        Arrays.fill(AssetLoader.prefixes, "");
        Arrays.fill(AssetLoader.fragments, "");
    }

    /**
     * Writes a blank RGBA8888 PNG of the given size at name under root, which may be a nested path
     * such as fonts/t.png.
     */
    private void png(String name, int w, int h) throws IOException {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        try (FileOutputStream out = new FileOutputStream(file(root, name))) {
            new PixmapIO.PNG().write(out, pixmap);
        }
        pixmap.dispose();
    }

    @Test
    public void textureIsMadeAndReadAgainAfterContextLoss() throws IOException {
        png("tex.png", 4, 2);
        TextureRef ref = TextureRef.obtain("tex.png");
        assertEquals(4, ref.getWidth());
        assertEquals(2, ref.getHeight());
        // Invalidating all textures reloads every managed texture from its file. A second
        // glTexImage2D upload at the same 4 x 2 size shows the image was read again.
        Texture.invalidateAllTextures(Gdx.app);
        verify(gl, times(2)).glTexImage2D(anyInt(), anyInt(), anyInt(), eq(4), eq(2), anyInt(), anyInt(), anyInt(), any());
        ref.release();
    }

    @Test
    public void fontsAreLoadedFromTheIndexAndScaled() throws IOException {
        // Fragment 12 is the index name that GameFont.loadAll reads.
        AssetLoader.fragments[12] = "fonts.idx";
        try (DataOutputStream out = open(root, "fonts.idx")) {
            // Index entries: a count, then per font its .fnt file name and a byte, 16 here, the
            // same as the face's size.
            out.writeShort(1);
            out.writeUTF("t.fnt");
            out.writeByte(16);
        }
        png("fonts/t.png", 16, 16);
        Files.write(file(root, "fonts/t.fnt").toPath(), ("info face=\"t\" size=16 bold=0 italic=0 charset=\"\" unicode=0"
                + " stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=1,1\n"
                + "common lineHeight=18 base=14 scaleW=16 scaleH=16 pages=1 packed=0\n"
                + "page id=0 file=\"t.png\"\nchars count=1\n"
                + "char id=65 x=0 y=0 width=8 height=10 xoffset=0 yoffset=4 xadvance=9 page=0 chnl=0\n")
                .getBytes(StandardCharsets.UTF_8));
        GameFont.loadAll("fonts");
        TextLayout font = GameFont.getDefault();
        // Line height scales with spacing / 16 from the file's lineHeight of 18: spacing 16 keeps
        // 18, and 32 gives 36.
        font.setSpacing(16);
        assertEquals(18, font.getLineHeight());
        font.setSpacing(32);
        assertEquals(36, font.getLineHeight());
        GameFont.disposeAll();
    }

    @Test
    public void soundsAndMusicAreMadeAndMusicPausesAndResumes() throws IOException {
        // The files only need to exist, so one byte each is enough.
        Files.write(file(root, "snd/a.ogg").toPath(), new byte[] {1});
        Files.write(file(root, "snd/b.ogg").toPath(), new byte[] {1});
        // Only b.ogg gets shadow media info, 1000 ms long; a.ogg has none.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(root, "snd/b.ogg").getPath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Playable clip = SoundPlayer.createMusic(new StringBuilder("snd/a.ogg"));
        Playable track = SoundPlayer.createSound(new StringBuilder("snd/b.ogg"));
        // clip, made by createMusic from a.ogg, reports not playing after start, while track, made
        // by createSound from b.ogg, does.
        clip.start();
        assertFalse(clip.isPlaying());
        track.start();
        assertTrue(track.isPlaying());
        // pauseAll stops the playing track and resumeAll starts it again.
        SoundPlayer.pauseAll();
        assertFalse(track.isPlaying());
        SoundPlayer.resumeAll();
        assertTrue(track.isPlaying());
        SoundPlayer.disposeAll();
    }

    @Test
    public void aMarqueeInADialogIsClippedToItsFilledPartAndTheDialogsClipComesBack() throws IOException {
        // the solid fill image the canvas loads from the APK's assets
        png("fill.png", 4, 4);
        // Gdx.files is replaced only while the canvas is built, so its internal fill image comes
        // from fill.png under root. It is then restored for the rest of the run.
        com.badlogic.gdx.Files apk = Gdx.files;
        Gdx.files = mock(com.badlogic.gdx.Files.class);
        when(Gdx.files.internal(any())).thenReturn(new FileHandle(file(root, "fill.png")));
        // A spy, so that the bar's fill draw can be verified.
        CanvasRenderer g = spy(new CanvasRenderer());
        Gdx.files = apk;
        g.setSize(800, 480);
        // a dialog's clip at (10, 10), 400 x 300, drawn from its corner, holding a 200 x 20 bar at (50, 30)
        g.drawImage(10, 10, 400, 300);
        g.setOffset(10, 10);
        new FormManager();
        Form dialog = new Form();
        dialog.setWidth(400);
        dialog.setHeight(300);
        MarqueeScrollPanel bar = new MarqueeScrollPanel();
        bar.setLeft(50);
        bar.setTop(30);
        bar.setWidth(200);
        bar.setHeight(20);
        // A value of 25 in a 0..100 range fills a quarter of the bar: 20 * 25 / 100 = 5 pixels of
        // height.
        bar.setValues(0, 100, 25);
        dialog.addControl(bar);
        RenderContext context = new RenderContext();
        context.setGraphics(g);
        dialog.paint(context);

        // filled from the top: a quarter of its height, across its own width
        verify(g).drawImage(0, 0, 200, 5);
        // the dialog's clip is back (getY is its left, getX its top)
        assertEquals(10, g.getY());
        assertEquals(10, g.getX());
        // getState and getMode give the restored clip's width 400 and height 300.
        assertEquals(400, g.getState());
        assertEquals(300, g.getMode());
    }
}
