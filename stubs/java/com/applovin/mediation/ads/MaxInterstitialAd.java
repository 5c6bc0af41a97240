// Stand-in for the AppLovin MAX interstitial (outside ad SDK): never ready, every load fails.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Always fails; the SDK would request an ad.
            listener.onAdLoadFailed(adUnitId, MaxRewardedAd.NO_FILL);
        }
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
