// Stand-in for the AppLovin SDK entry point (outside ad SDK, not available here). Initialisation
// completes at once; the ads it serves are never ready and their loads fail.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void setMediationProvider(String provider) {
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        // Calls back at once; the SDK does so later.
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
