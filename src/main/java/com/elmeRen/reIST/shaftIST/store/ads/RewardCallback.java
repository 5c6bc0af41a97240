package com.elmeRen.reIST.shaftIST.store.ads;

/**
 * Callback interface for rewarded ad results and display events.
 */
public interface RewardCallback{
	/**
	 * MaxRewardedController always passes false for clicked.
	 */
	void onResult(boolean reward, boolean clicked);
	void onShown();
}
