// Stand-in for the AppLovin MAX banner view (outside ad SDK): an empty view whose loads fail.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Always fails; the real view requests an ad.
            listener.onAdLoadFailed(adUnitId, MaxRewardedAd.NO_FILL);
        }
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }
}
