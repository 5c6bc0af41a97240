/*
 * Checks that a dispatched login command reaches its plugin, whose listener gets a single failure
 * value, and that the login-state command then reads "null".
 */
package com.elmeRen.reIST.shaftIST.facebook;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.elmeRen.U7pN.listener.Listener;
import com.quaroVio.FlameIST;
import com.quaroVio.HostStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The graphics shadow and the instrumented backend package let the host start under Robolectric
 * without a real GL surface.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND)
public class FacebookPluginTest {

    @Test
    public void commandsReachThePluginByItsNameAndSignInNeverSucceeds() throws Exception {
        FlameIST entry = HostStart.start();
        List<Object> results = new ArrayList<Object>();
        // The listener adds whatever the plugin hands back, so the assertion below checks both the
        // value and how often it arrived.
        Listener login = results::add;
        entry.dispatch("fb.login", login);
        // Exactly one callback carrying -1 must arrive; a second call or any other value fails the
        // list comparison.
        assertEquals(Arrays.asList((Object) (-1)), results);
        // Logged out: the login-state command answers the second of its two symbols.
        assertEquals("null", entry.dispatch("fb.state"));
    }
}
