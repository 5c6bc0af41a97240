/*
 * Forwards named events from the shared PageHandler interface to Firebase Analytics and to the
 * Facebook app-event logger. The constructor builds both loggers from the Entry and stores the
 * activity, which dispatch then uses as its on-switch. dispatch turns alternating key/value
 * arguments into a Bundle for Firebase, while Facebook receives only the event name.
 */
package com.quaroVio;

import android.os.Build;
import android.os.Bundle;

import com.elmeRen.reIST.headIST.Entry;
import com.elmeRen.reIST.headIST.PageHandler;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * PageHandler that sends events to Firebase Analytics and the Facebook app-event logger.
 * callBridge, resume, pause and dispose do nothing.
 */
public class FirebaseEventTracker implements PageHandler {

    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger facebookLogger;
    /**
     * Acts as the gate for dispatch. It stays null if FirebaseAnalytics.getInstance throws,
     * because that call comes before the assignment in the same try.
     */
    private Entry activity = null;

    /**
     * A failure is only printed. If newLogger throws after activity is set, activity stays
     * non-null and facebookLogger stays null, so events still reach Firebase only.
     */
    public FirebaseEventTracker(Entry activity) {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // activity is only set inside this branch. If it stays null, dispatch drops every
            // event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                this.activity = activity;
                facebookLogger = AppEventsLogger.newLogger(activity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Events are silently dropped while activity is null.
     */
    @Override
    public void dispatch(final String name, final Object... params) {
        try {
            if (this.activity != null) {
                Bundle bundle = new Bundle();
                // params are read as key, value, key, value. An odd count leaves the bundle empty,
                // but the event is still logged without parameters. For example, ("level", 3,
                // "score", 120) gives level="3" and score="120".
                if (params != null && params.length > 0 && params.length % 2 == 0) {
                    for (int i = 0; i < params.length >> 1; i++) {
                        // toString on a null element throws, and the catch below then skips
                        // logging that event to both services.
                        bundle.putString(params[(i << 1)].toString(), params[(i << 1) + 1].toString());
                    }
                }
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent(name, bundle);
                }
                if (facebookLogger != null) {
                    // Facebook gets the bare name and none of the bundle's parameters.
                    facebookLogger.logEvent(name);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ignores key and returns value unchanged.
     */
    @Override
    public Object callBridge(Object key, Object value) {
        return value;
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void dispose() {
    }
}
