/*
 * Robolectric tests of the activity returned by HostStart.start, with a shadowed libGDX graphics
 * backend. They check that confirm, exit and out-of-memory dialogs show the right text and act on
 * their buttons. They also check that share calls start a send intent carrying the right text.
 */
package com.elmeRen.reIST.headIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.quaroVio.FlameIST;
import com.quaroVio.HostStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND)
public class EntryTest {

    @Test
    public void confirmDialogAnswersOneForCancel() throws Exception {
        FlameIST entry = HostStart.start();
        List<Object> answers = new ArrayList<Object>();
        entry.showConfirmDialog("Sell the sword?", "Shop", answers::add);
        // The dialog shows only after the main looper runs its queued work, so the looper is idled
        // before the dialog is looked up. It is idled again after each click so the click handlers
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sell the sword?", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button answers 1, and the callback gets exactly one answer.
        assertEquals(Arrays.asList((Object) 1), answers);
    }

    @Test
    public void exitDialogOkEndsTheApp() throws Exception {
        FlameIST entry = HostStart.start();
        entry.onRestartGame();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(entry.getString(AppResources.StringIds.exit_message), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK must finish the activity.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void outOfMemoryResetShowsItsDialogWhoseOkEndsTheApp() throws Exception {
        FlameIST entry = HostStart.start();
        entry.reset();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(entry.getString(AppResources.StringIds.exit_game_outofmemory), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareSendsTheTextThenTheStoreLinkAndShareGameTheLinkAlone() throws Exception {
        FlameIST entry = HostStart.start();
        // The store link is the app name followed by the store details address for this package.
        String link = entry.getString(AppResources.StringIds.app_name)
                + " - https://play.google.com/store/apps/details?id=" + entry.getPackageName();
        entry.shareText("Level 9!");
        // The started activity holds the ACTION_SEND intent in its EXTRA_INTENT, as a chooser
        // does, so the inner intent is pulled out before it is checked.
        Intent send = shadowOf(entry).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // shareText puts a space and a line break between the given text and the link.
        assertEquals("Level 9! \n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
        entry.shareGame();
        send = shadowOf(entry).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // shareGame sends the link with no text in front of it.
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
