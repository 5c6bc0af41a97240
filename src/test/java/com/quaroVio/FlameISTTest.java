package com.quaroVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.badlogic.gdx.backends.ShadowAndroidGraphics;
import com.elmeRen.reIST.headIST.AppResources;
import com.elmeRen.reIST.shaftIST.browser.BrowserDialog;
import com.elmeRen.reservoirIST.headIST.GameRenderer;
import com.hardcore.IdleSSJTransform.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = HostStart.GDX_BACKEND)
public class FlameISTTest {
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.example.other";

    @Test
    public void openUrlSendsRateToReviewStoreLinksToTheStoreAndTheRestToTheBrowserDialog() throws Exception {
        FlameIST entry = HostStart.start();
        HostStart.installStore();

        entry.openUrl("[rate]");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        entry.openUrl(STORE_PAGE);
        Intent store = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals(STORE_PAGE + "&referrer=utm_source%3D" + entry.getPackageName(), store.getDataString());

        entry.openUrl("http://news.example/");
        shadowOf(Looper.getMainLooper()).idle();
        BrowserDialog browser = (BrowserDialog) ShadowDialog.getLatestDialog();
        ViewGroup container = browser.findViewById(AppResources.ViewIds.webViewContainer);
        WebView page = (WebView) container.getChildAt(0);
        assertEquals("http://news.example/", shadowOf(page).getLastLoadedUrl());
        // back goes back once there is a page to go back to; close closes the browser
        shadowOf(page).pushEntryToHistory("http://news.example/");
        shadowOf(page).pushEntryToHistory("http://news.example/2");
        browser.findViewById(AppResources.ViewIds.webViewGoBack).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        browser.findViewById(AppResources.ViewIds.webViewClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(browser.isShowing());
    }

    @Test
    public void withoutTheStoreAStorePageOpensInTheBrowserDialog() throws Exception {
        FlameIST entry = HostStart.start();
        entry.openUrl(STORE_PAGE);
        // one task at a time: the page must load in the browser, not go back to the link handler
        for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof BrowserDialog); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ViewGroup container = ShadowDialog.getLatestDialog().findViewById(AppResources.ViewIds.webViewContainer);
        assertEquals(STORE_PAGE, shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void aDeniedPermissionShowsWhyItIsNeeded() throws Exception {
        FlameIST entry = HostStart.start();
        entry.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(entry.getString(R.string.need_permission), shadowOf(dialog).getTitle());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(dialog).getMessage());
    }

    @Test
    public void theDisplayConfigsShapeSetsTheOrientationAndTheGameView() throws Exception {
        // design 480 x 800 (taller than wide), version 1
        FlameIST entry = HostStart.start("f0", "\u0001\u00e0\u0003\u0020\0\0\0\0\0\0\0\u0001");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, entry.getRequestedOrientation());
        // the renderer made from it is the listener handed to libGDX (none without a config)
        assertTrue(entry.getApplicationListener() instanceof GameRenderer);
    }

    @Test
    public void inShakeModeOnlyAReadingAboveTwiceGravityReachesTheGameWhileItIsShown() throws Exception {
        ActivityController<FlameIST> start = HostStart.build();
        SensorManager sensors = (SensorManager) start.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        FlameIST entry = start.setup().get();
        List<Float> seen = new ArrayList<Float>();
        entry.setSensorListener(0, (mode, values) -> seen.add(values[0]));
        for (float x : new float[] {9.8f, 25f}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0, 0}).build());
        }
        assertEquals(Arrays.asList(25f), seen);
        // paused, the sensor is let go
        start.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void chineseIsSplitByRegionAndTheFileChooserAnswersWithTheTextEntered() throws Exception {
        FlameIST entry = HostStart.start();
        assertEquals("zh_TW", entry.getLanguage());
        assertEquals("HK", entry.getCountry());

        List<Object> answers = new ArrayList<Object>();
        entry.openFileChooser("Load", "save1", (ok, path) -> answers.addAll(Arrays.asList(ok, path)));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // libGDX hands the answer to the next frame
        for (Runnable posted : entry.getRunnables()) {
            posted.run();
        }
        assertEquals(Arrays.asList((Object) true, "save1"), answers);
    }
}
