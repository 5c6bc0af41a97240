/*
 * Drives FlameIST's libGDX listener by hand under Robolectric, using the data StartExample.Data
 * writes. start() builds the activity, writes the data, an optional script and an optional splash
 * asset package, then calls create and resize itself. After that each test calls render, pause,
 * resume or dispose directly and checks the engine, a sound or the script's record. touch and
 * runPosted play the device's and the GL thread's part.
 */
package com.quaroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.elmeRen.gl.GL20StandIn;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.elmeRen.reservoirIST.canvas.AssetLoader;
import com.elmeRen.reservoirIST.canvas.Playable;
import com.elmeRen.reservoirIST.canvas.RecordStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The libGDX listener of FlameIST (GameRenderer) on the start example's data: frames, sound, gestures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND,
        qualifiers = "w800dp-h480dp-land-mdpi")
public class GameRendererTest {
    /**
     * Set by start(), which each test calls first; the helpers below rely on them.
     */
    private FlameIST game;
    private ApplicationListener listener;
    private GL20 gl;
    private View view;

    /** Starts FlameIST as the start example does, with a 6 x 5 splash image or not, and the given JS source. */
    private void start(boolean splash, String script) throws Exception {
        ActivityController<FlameIST> controller = HostStart.build();
        // HostStart.build fills AssetLoader.fragments with f0..f16; names() replaces them with the
        // example's names, so Data.write creates its files under those names.
        RecordStore.reset();
        StartExample.names();
        StartExample.Data data = new StartExample.Data(controller.get());
        data.write();
        if (script != null) {
            // A given script overwrites the ui/main.js that write() has just created from SCRIPT,
            // so this step must come after write().
            Files.write(AssetLoader.getRootFile("ui/main.js").toPath(), script.getBytes("UTF-8"));
        }
        controller.get().getAssets().addAssetPath(data.apk());
        if (splash) {
            // The splash is a second asset package holding one opaque black 6 x 5 PNG at
            // assets/img/splash.png; the first test recognises its upload by those dimensions.
            File apk = new File(controller.get().getCacheDir(), "splash.apk");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("assets/img/splash.png"));
                zip.write(StartExample.Data.png(6, 5, 0xFF000000));
            }
            controller.get().getAssets().addAssetPath(apk.getPath());
        }
        // setup() creates, starts and resumes the activity; the view and the listener are fetched
        // after it.
        game = controller.setup().get();
        view = ((AndroidGraphics) game.getGraphics()).getView();
        listener = game.getApplicationListener();
        // The GL20 is installed before create and kept, so verify can inspect the texture uploads
        // that create makes.
        gl = GL20StandIn.install();
        listener.create();
        // Uses the 800 x 480 size that the landscape qualifiers give the screen.
        listener.resize(800, 480);
    }

    @Test
    public void theSplashStaysHalfASecondThenEachFrameRunsTheEngine() throws Exception {
        start(true, null);
        // create must have uploaded a 6 x 5 texture, which is the size of the splash image.
        verify(gl).glTexImage2D(anyInt(), anyInt(), anyInt(), eq(6), eq(5), anyInt(), anyInt(), anyInt(), any());
        PlatformApi engine = PlatformApi.resetEngineState();
        // the engine is started and drawn only once the splash has shown for 500 ms
        int frames = engine.frameCount;
        long first = System.currentTimeMillis(), at = first;
        // Renders about every 10 ms until frameCount moves, capped at 5 s so a stuck splash fails
        // the assertion instead of hanging; at holds the time just before the render that advanced
        // the count.
        while (engine.frameCount == frames && at - first < 5000) {
            at = System.currentTimeMillis();
            listener.render();
            Thread.sleep(10);
        }
        assertTrue(at - first >= 500);
        listener.render();
        listener.render();
        // Each render past the splash adds one frame: one from the loop's last render plus these
        // two makes frames + 3.
        assertEquals(frames + 3, engine.frameCount);
    }

    @Test
    public void pauseStopsTheSoundAndResumeStartsItOnceTheScreenIsUnlocked() throws Exception {
        start(false, null);
        // ShadowMediaPlayer needs media info for a data source before it plays it; 60000 ms keeps
        // alert.ogg from finishing during the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AssetLoader.getRootFile("data/res/alert.ogg").getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // sound 0 of the database's sound table, as a music track
        Playable sound = PlatformApi.resetEngineState().getGameDataAddin().acquirePlayer(0, 1);
        sound.start();
        listener.pause();
        assertFalse(sound.isPlaying());
        // locked: resuming the game leaves the sound paused until the user unlocks
        broadcast(Intent.ACTION_SCREEN_OFF);
        listener.resume();
        assertFalse(sound.isPlaying());
        // the unlock resumes the sound on a thread of its own; wait for that thread to end
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        broadcast(Intent.ACTION_USER_PRESENT);
        // Threads absent from the earlier snapshot were started by the broadcast; each is joined
        // for up to 2 s.
        for (Thread started : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(started)) {
                started.join(2000);
            }
        }
        assertTrue(sound.isPlaying());
        // Once unlocked, a pause and resume pair restarts the sound without another broadcast.
        listener.pause();
        listener.resume();
        assertTrue(sound.isPlaying());
    }

    @Test
    public void disposeWithAMapLoadedReleasesTheEngine() throws Exception {
        start(false, null);
        PlatformApi engine = PlatformApi.resetEngineState();
        engine.getSceneAddin().loadScene();
        // The same arguments SCRIPT's onStart passes: map 1, hero at 48,48. This gives dispose a
        // loaded scene to release.
        engine.switchSceneLoad((short) 1, (short) 48, (short) 48, (byte) 3, (short) 0);
        listener.dispose();
        // the released engine is dropped, so the next lookup builds a fresh one
        assertTrue(engine != PlatformApi.resetEngineState());
    }

    /**
     * Idling the main looper runs the receivers for the intent before the test goes on.
     */
    private void broadcast(String action) {
        game.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * By the expected steps, the engine hands touch-down to onRotate, long press to onScroll,
     * fling to onZoom, pan to onPointerData, zoom to onFling and pinch to onGestureData; each
     * function records the gesture it receives.
     */
    private static final String GESTURES = "var seen = [];\n"
            + "function onRotate(x, y, pointer, button) { seen.push('down ' + x + ',' + y + ' #' + pointer); }\n"
            + "function onScroll(x, y) { seen.push('long press ' + x + ',' + y); }\n"
            + "function onZoom(vx, vy, button) { seen.push('fling ' + vx + ',' + vy); }\n"
            + "function onPointerData(x, y, dx, dy) { seen.push('pan ' + x + ',' + y + ' by ' + dx + ',' + dy); }\n"
            + "function onFling(from, to) { seen.push('zoom ' + from + ' to ' + to); }\n"
            + "function onGestureData(a, b, c, d, e, f, g, h) { seen.push('pinch ' + [a, b, c, d, e, f, g, h]); }\n"
            + "function gestures() { return seen.join('; '); }\n";

    @Test
    public void gesturesReachTheScriptFunctionsTheEngineHandsThemTo() throws Exception {
        start(false, GESTURES);
        // a tap: the gesture touch-down only
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_UP, 100, 200);
        // a drag of 200 px in 100 ms: pan, then fling
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // Advances Robolectric's clock so the drag has a speed: 200 px in 0.1 s gives the expected
        // 'fling 2000,0'.
        SystemClock.sleep(100);
        touch(MotionEvent.ACTION_MOVE, 300, 200);
        touch(MotionEvent.ACTION_UP, 300, 200);
        // held past the long-press time (1.1 s), whose timer task the GL thread runs
        runPosted();
        touch(MotionEvent.ACTION_DOWN, 500, 100);
        Thread.sleep(1100);
        // After the real-time sleep, waits up to 3 s more for the timer to post its task.
        for (int i = 0; i < 300 && game.getRunnables().size == 0; i++) {
            Thread.sleep(10);
        }
        runPosted();
        touch(MotionEvent.ACTION_UP, 500, 100);
        // two fingers 200 px apart, the second moved 100 px further
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        // Pointer index 1 is shifted into the action's index bits; touch gives it id 1 at 300,200
        // while pointer 0 stays at 100,200.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 300, 200);
        // The gap grows from 200 to 300 px, which yields 'zoom 200 to 300' and a pinch listing
        // both start and current positions.
        touch(MotionEvent.ACTION_MOVE, 100, 200, 400, 200);
        String seen = game.invokeFunctionForThirdparty("gestures").toString();
        String[] steps = { "down 100,200 #0", "down 100,200 #0", "pan 300,200 by 200,0", "fling 2000,0",
                "down 500,100 #0", "long press 500,100", "down 100,200 #0", "down 300,200 #1",
                "pinch 100,200,300,200,100,200,400,200", "zoom 200 to 300" };
        int at = 0;
        // Searching from the previous match enforces this order but allows other entries in
        // between; 'down 100,200 #0' must therefore occur at least twice.
        for (String step : steps) {
            at = seen.indexOf(step, at);
            assertTrue(step + " in " + seen, at >= 0);
        }
    }

    /** The GL thread's part: runs what was posted to it. */
    private void runPosted() {
        Array<Runnable> posted = game.getRunnables();
        // Holds the array's lock while running and clearing, since the long-press timer posts from
        // another thread.
        synchronized (posted) {
            for (Runnable task : posted) task.run();
            posted.clear();
        }
    }

    /** A touch event with one pointer per x, y pair, through the view and libGDX's input, as a device sends it. */
    private void touch(int action, float... xy) {
        // xy is read in pairs, so a trailing odd value is ignored; each pointer's id is its pair
        // index.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // processEvents passes the events the view queued on to libGDX's input processing.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        ((AndroidInput) Gdx.input).processEvents();
    }
}
