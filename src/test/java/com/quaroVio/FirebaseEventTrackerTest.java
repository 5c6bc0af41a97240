/*
 * Checks how events reach Firebase Analytics. The static FirebaseAnalytics.getInstance is mocked
 * only while the host starts. dispatchAll takes an event name and then name/value pairs, logging
 * the values as strings; an odd count of arguments after the name logs an empty bundle. A
 * statistic sent through PlatformApi logs an event of that name, with its value under the same
 * key.
 */
package com.quaroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;

import android.os.Bundle;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.elmeRen.reserveirIST.engine.PlatformApi;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND)
public class FirebaseEventTrackerTest {

    @Test
    public void eventsReachAnalyticsWithTheirKeyValuePairsAndAnOddCountGivesNoneAndAScriptStatisticKeepsItsValue() throws Exception {
        FirebaseAnalytics analytics = mock(FirebaseAnalytics.class);
        FlameIST entry;
        try (MockedStatic<FirebaseAnalytics> firebase = mockStatic(FirebaseAnalytics.class)) {
            firebase.when(() -> FirebaseAnalytics.getInstance(any())).thenReturn(analytics);
            // The static mock closes right after start, so the host must take its analytics
            // instance during start.
            entry = HostStart.start();
        }
        ArgumentCaptor<Bundle> params = ArgumentCaptor.forClass(Bundle.class);

        entry.dispatchAll("level_up", "level", 3, "mode", "hard");
        verify(analytics).logEvent(eq("level_up"), params.capture());
        assertEquals("3", params.getValue().getString("level"));
        assertEquals("hard", params.getValue().getString("mode"));

        // Only "id" follows the name: one argument, an odd count, so no pair is added.
        entry.dispatchAll("quest", "id");
        verify(analytics).logEvent(eq("quest"), params.capture());
        assertTrue(params.getValue().isEmpty());

        // an event script's statistic (ReportStatistic: name, value) keeps its value
        PlatformApi.resetEngineState().statisticalData("chapter_clear", "42");
        verify(analytics).logEvent(eq("chapter_clear"), params.capture());
        assertEquals("42", params.getValue().getString("chapter_clear"));
    }
}
