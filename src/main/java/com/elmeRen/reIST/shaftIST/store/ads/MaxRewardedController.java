/*
 * Drives one AppLovin MAX rewarded ad. The constructor selects MAX as mediation provider and
 * starts SDK initialization; when that finishes, the ad named in the properties is loaded and the
 * host's AdManager module is asked to load its own ads. show resets per-display reward and click
 * flags, which the SDK callbacks then set. The ad reloads after it is hidden or fails to display,
 * and the reward flag is reported through the RewardCallback. Failed loads are retried after a
 * delay that doubles up to a cap.
 */
package com.elmeRen.reIST.shaftIST.store.ads;

import static com.elmeRen.resource.Alphabet.symbols;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.elmeRen.U7pN.base.Lifecycle;
import com.elmeRen.reIST.headIST.Entry;
import com.elmeRen.reIST.shaftIST.stealthIST.AdManager;
import com.elmeRen.reIST.shaftIST.stealthIST.GamePromoManager;

import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for AppLovin MAX rewarded video ads implementing Lifecycle to initialize the SDK, load ads, and report rewards with exponential backoff retry.
 */
public class MaxRewardedController implements MaxRewardedAdListener, Lifecycle {

	private Entry host;
	/**
	 * Filled lazily from the host's modules once the SDK is initialized; it stays null if the host
	 * has none, and onAdHidden then skips the promo step.
	 */
	private AdManager adListener;
	private RewardCallback callback;
	private MaxRewardedAd rewardedAd;
	private boolean rewarded;
	private boolean clicked;
	private int retryCount;
	
	public MaxRewardedController(final Entry host, RewardCallback callback, final Properties props){
		this.host = host;
		this.callback = callback;
		AppLovinSdk.getInstance( host ).setMediationProvider( AppLovinMediationProvider.MAX );
		AppLovinSdk.initializeSdk( host, new AppLovinSdk.SdkInitializationListener() {
		    @Override
		    public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
		        // AppLovin SDK is initialized, start loading ads
		    	loadAd(props);
		    	      		
					// The host is searched only while no AdManager has been found yet.
					if(adListener == null){
						adListener = (AdManager) MaxRewardedController.this.host.findModule(AdManager.class);					
						if(adListener != null ){
							adListener.loadAds();
						}
					}

		    }
		} );
		
	}
	
	private void loadAd(final Properties props){
		String hash = props.getProperty(symbols[61]);
			// When the unit id equals this symbol entry no ad is created, so rewardedAd stays
			// null, isReady answers false and show never displays anything.
			if(!hash.equals(symbols[5])){
				rewardedAd = MaxRewardedAd.getInstance(hash, host);
				rewardedAd.setListener(this);
				rewardedAd.loadAd();
			}

	}
	
	public boolean isReady(){
		return rewardedAd!=null? rewardedAd.isReady() : false;
	}
	
	
	/**
	 * The arguments are ignored; this overload only forwards to show().
	 */
	public boolean show(Object... params){
		return show();
	}
	
	public boolean show(){
		// Both flags are cleared before each display, so a reward or click from an earlier ad
		// cannot leak into this one's result.
		rewarded = false;
		clicked = false;
		if(isReady()){
			rewardedAd.showAd();
			return true;
		}
		return false;
	}

	@Override
	public void onAdLoaded(MaxAd ad) {
		 // A successful load resets the backoff, so the next failure starts again at a two-second
		 // delay.
		 retryCount = 0;
	}

	@Override
	public void onAdLoadFailed(String adUnitId, int errorCode) {
		// Retry loading with an exponentially growing delay, at most 64 seconds
        
        retryCount++;
        // Worked delays: retryCount 1 gives 2 s, 3 gives 8 s, and 6 or more is capped at 2^6 = 64
        // s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryCount ) ) );
        
        // A Handler built with no looper argument binds to the calling thread's looper, so the
        // reload runs on that thread.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                rewardedAd.loadAd();
            }
        }, delayMillis );
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, int errorCode) {
		// Rewarded ad failed to display; load the next ad
		rewardedAd.loadAd();
		if(callback!=null){
			callback.onResult(rewarded, false);
		}
	}

	@Override
	public void onAdDisplayed(MaxAd ad) {
		if(callback!=null){
			callback.onShown();
		}
	}

	@Override
	public void onAdClicked(MaxAd ad) {
		clicked = true;
	}

	@Override
	public void onAdHidden(MaxAd ad) {
			// A new ad starts loading as soon as this one closes, so the next show can find it
			// ready.
			rewardedAd.loadAd();
			
			// Only when the closed ad was not clicked is the active promo provider given that ad's
			// network name.
			if(!clicked && adListener != null){
					GamePromoManager provider = adListener.getActiveProvider();
					if(provider!=null){
						provider.showWeightedAd(ad.getNetworkName());
					}
			}

		if(callback!=null){
			// rewarded is true only if onUserRewarded fired during this display; the second
			// argument is always false here.
			callback.onResult(rewarded, false);
		}
		
		
	}

	@Override
	public void onRewardedVideoStarted(MaxAd ad) {
		
	}

	@Override
	public void onRewardedVideoCompleted(MaxAd ad) {
		
	}

	@Override
	public void onUserRewarded(MaxAd ad, MaxReward reward) {
		rewarded = true;
	}

	@Override
	public void release() {
		
	}

}
