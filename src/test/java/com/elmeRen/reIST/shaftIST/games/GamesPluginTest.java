/*
 * Runs FlameIST under Robolectric and checks how the games plug-in reports a failed sign-in. When
 * it connects on returning to the foreground, or after an activity result, it shows an alert with
 * the other-error message. When an achievement command is dispatched without the store, it shows
 * only the sign-in-failed toast. Each test builds the activity through HostStart with a config
 * mapping first_win to achievement-1.
 */
package com.elmeRen.reIST.shaftIST.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.elmeRen.resource.Alphabet;
import com.quaroVio.FlameIST;
import com.quaroVio.HostStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND)
public class GamesPluginTest {

    @Test
    public void theConnectionMadeOnReturnFailsWithTheSignInError() throws Exception {
        ActivityController<FlameIST> start = HostStart.build("guidedIST", "first_win=achievement-1\n");
        HostStart.installStore();
        // The plug-in starts after the first onStart, so it connects when the app comes back,
        // not while it is stopped.
        start.setup().pause().stop();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        FlameIST entry = start.start().get();
        assertEquals(entry.getString(FlameIST.signinOtherErrorMessage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void anActivityResultReachesThePlugInWhichConnectsAgain() throws Exception {
        ActivityController<FlameIST> start = HostStart.build("guidedIST", "first_win=achievement-1\n");
        HostStart.installStore();
        FlameIST entry = start.setup().get();
        // Runs the queued main-looper tasks, so anything posted during setup finishes before the
        // check that no alert is showing yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Request code 7 with a cancelled result; the plug-in is expected to connect again and,
        // with no sign-in, show the other-error alert.
        shadowOf(entry).callOnActivityResult(7, Activity.RESULT_CANCELED, null);
        assertEquals(entry.getString(FlameIST.signinOtherErrorMessage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void withoutTheStoreAnAchievementCommandOnlyShowsTheSignInToast() throws Exception {
        FlameIST entry = HostStart.build("guidedIST", "first_win=achievement-1\n").setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Slot 50 of Alphabet.symbols must hold the command name before dispatch is called with
        // it.
        Alphabet.symbols[50] = "games.unlock";
        entry.dispatch("games.unlock", "first_win");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(entry.getString(FlameIST.signInFailedMessage), ShadowToast.getTextOfLatestToast());
    }
}
