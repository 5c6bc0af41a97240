package com.quaroVio;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND,
        qualifiers = "w800dp-h480dp-land-mdpi")
public class StartExampleTest {

    @Test
    public void startRunsFromTheTitleIntoTheMapWhoseEventShowsTheBagGivesTheHerbAndTheBackKeyCloses() throws Exception {
        String run = StartExample.run(30);
        String[] steps = { "dialog shown: title", "script: onStart", "scene entered: map 1, 2 actors",
                "sound asked for: alert.ogg", "dialog shown: bag", "item given: goods 0, now 1",
                "script: onOk", "script: onSound - sound on", "script: onBack", "dialog closed: bag", "normal play" };
        int at = 0;
        for (String step : steps) {
            at = run.indexOf(step, at);
            assertTrue(step, at >= 0);
        }
    }
}
