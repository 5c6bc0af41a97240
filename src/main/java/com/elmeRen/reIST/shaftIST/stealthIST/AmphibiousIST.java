/*
 * Shows a full-screen image read from a file path in the launch intent and locks orientation to
 * the image's shape. A tap on the image opens the link from another extra, and the close view
 * finishes the activity. Any failure while building the screen is logged and the activity
 * finishes. When the device starts in landscape on any API level but 26, it watches the
 * auto-rotate setting and reapplies a landscape mode on each change and on restart; onDestroy
 * unregisters the observer.
 */
package com.elmeRen.reIST.shaftIST.stealthIST;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quaroVio.FlameIST;
import com.elmeRen.resource.Alphabet;
import com.elmeRen.reIST.util.DeviceUtils;

/**
 * Fullscreen activity that shows a promotional image.
 * A tap opens the target link in the market app or, failing that, via a VIEW intent.
 */
public class AmphibiousIST extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            final String path = intent.getStringExtra(Alphabet.symbols[22]);
            // decodeFile returns null for a missing or unreadable file, so getWidth then throws
            // and the catch finishes the activity.
            Bitmap image = BitmapFactory.decodeFile(path);
            final int w = image.getWidth(), h = image.getHeight();
            // Images wider than tall force landscape; square or taller images force portrait.
            setRequestedOrientation(w > h
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // requestFeature must come before setContentView, or it throws.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(FlameIST.fullscreenAdLayout);
            Drawable d = new BitmapDrawable(getResources(), image);
            View view = findViewById(FlameIST.fullscreenAdViewId);
            view.setBackgroundDrawable(d);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMarket(getIntent().getStringExtra(Alphabet.symbols[21]));
                }
            });
            view = findViewById(FlameIST.fullscreenAdCloseId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        // This runs even after the catch has called finish.
        boolean lock_orientation = (Build.VERSION_CODES.O != Build.VERSION.SDK_INT);
        if (lock_orientation && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateOrientation();
            Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
            // Registered on the application's resolver, which outlives this activity, so onDestroy
            // must unregister it.
            getApplication().getContentResolver().registerContentObserver(uri, true, settingsObserver);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            updateOrientation();
    }

    private ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            updateOrientation();
        }
    };

    private void updateOrientation() {
        // Picks the landscape mode by API level: user landscape from 18, sensor landscape on 9 to
        // 17 when auto-rotate is on, and plain landscape otherwise. It is applied only when it
        // differs from the current request.
        int newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        int ver = Build.VERSION.SDK_INT;
        if (ver >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        else if (ver >= Build.VERSION_CODES.GINGERBREAD) {
            int accel = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if (0 != accel)
                newOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }

        if (newOrientation != getRequestedOrientation())
            setRequestedOrientation(newOrientation);
    }

    private void openMarket(String url) {
        // When the market app is installed, builds a view intent from url, a symbol and this app's
        // package, aimed at a fixed component. Any failure there falls through to openBrowser.
        if (DeviceUtils.isMarketInstalled(this)) {
            try {
                Uri uri = Uri.parse(url + Alphabet.symbols[35] + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setClassName(Alphabet.symbols[36], Alphabet.symbols[37]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            } catch (Exception ignored) {
            }
        }

        openBrowser(url);
    }

    private void openBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Alphabet.symbols[39]);
            intent.setData(Uri.parse(url));
            // A failure here, such as nothing handling the url, is caught and logged.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getApplication().getContentResolver().unregisterContentObserver(settingsObserver);
        settingsObserver = null;
        System.gc();
    }
}
