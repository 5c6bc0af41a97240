/*
 * Starts the host and checks two billing paths: a purchase dispatch calls back once with event 1
 * and the tag and argument it was given, and a rewarded video reports not ready and never calls
 * back.
 */
package com.elmeRen.reIST.shaftIST.store.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND)
public class BillingControllerTest {

    @Test
    public void aPurchaseComesBackUnpaid() throws Exception {
        FlameIST entry = HostStart.start();
        List<Object> events = new ArrayList<Object>();
        // The listener flattens each (event, tag, arg) callback into the list, so order and count
        // are checked together.
        entry.dispatchEvent("Gems", "100 gems", "gems",
                (event, tag, arg) -> events.addAll(Arrays.asList(event, tag, arg)), 7, "order", false);
        // The callback is posted to the main looper and only runs once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 7, "order"), events);
    }

    @Test
    public void rewardedVideoIsNeverReady() throws Exception {
        FlameIST entry = HostStart.start();
        List<Object> events = new ArrayList<Object>();
        // Video is reported as not enabled before it is even asked for.
        assertFalse(entry.isEnabled());
        assertFalse(entry.handleEvent("video", 2, null, (event, tag, arg) -> events.add(event)));
        shadowOf(Looper.getMainLooper()).idle();
        // Zero events even after idling means no callback was posted at all.
        assertEquals(0, events.size());
    }
}
