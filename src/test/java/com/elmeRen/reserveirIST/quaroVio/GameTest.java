package com.elmeRen.reserveirIST.quaroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.quaroVio.FlameIST;
import com.quaroVio.HostStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND)
public class GameTest {

    @Test
    public void theRendererSizesTheEngineThroughTheGame() throws Exception {
        // The display config (fragments[0]): design size 1280 x 720, version 0.
        FlameIST game = HostStart.start("f0", "\u0005\u0000\u0002\u00d0\0\0\0\0\0\0\0\0");
        PlatformApi engine = PlatformApi.resetEngineState();
        assertTrue(game.getWidth() > 0);
        assertEquals(game.getWidth(), engine.getDeviceWidth());
        assertEquals(game.getHeight(), engine.getDeviceHeight());
    }
}
