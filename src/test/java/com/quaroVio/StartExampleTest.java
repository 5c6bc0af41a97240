/*
 * Runs StartExample for 240 frames and checks its printed log. The listed events must appear in
 * this order, and OK's message must last about two seconds' worth of frames.
 */
package com.quaroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        // 240 frames of 1/60 s each make 4 s of Robolectric's clock.
        String run = StartExample.run(240);
        String[] steps = { "dialog shown: title", "script: onStart", "scene entered: map 1, 2 actors",
                "sound asked for: alert.ogg", "dialog shown: bag", "item given: goods 0, now 1",
                "script: onOk", "message scrolling", "script: onSound - sound on", "message gone", "script: onBack",
                "dialog closed: bag", "normal play" };
        // indexOf from the last match requires this order while allowing other lines in between.
        int at = 0;
        for (String step : steps) {
            at = run.indexOf(step, at);
            assertTrue(step, at >= 0);
        }
        // OK's message lasts two seconds of frames at the rate libGDX measured
        Matcher message = Pattern.compile("scrolling at (\\d+) fps[\\s\\S]*gone after (\\d+) frames").matcher(run);
        assertTrue(message.find());
        int fps = Integer.parseInt(message.group(1));
        assertTrue(fps > 0);
        // At 60 fps the message must be gone after 118 to 122 frames; the delta of 2 absorbs the
        // frame on which the change is seen.
        assertEquals(2 * fps, Integer.parseInt(message.group(2)), 2);
    }
}
