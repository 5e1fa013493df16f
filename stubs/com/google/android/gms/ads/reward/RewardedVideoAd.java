// Stand-in for Google Mobile Ads' rewarded video (the ad SDK is not in any registry): no ad network
// is reached, so a load is ready at once, and showing plays the video through to its reward and
// closes it, telling the listener each step.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * This calls back inside the call, whereas the SDK loads over the network and calls back
	 * later.
	 */
	public void loadAd(String adUnitId, AdRequest request) {
		loaded = true;
		if (listener != null) listener.onRewardedVideoAdLoaded();
	}

	/** Does nothing unless a video is loaded; the shown video is used up. */
	public void show() {
		if (!loaded) return;
		loaded = false;
		if (listener != null) {
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
			listener.onRewarded(new RewardItem() {
			});
			listener.onRewardedVideoAdClosed();
		}
	}

	public void pause(Context context) {
	}

	public void resume(Context context) {
	}

	public void destroy(Context context) {
		loaded = false;
		listener = null;
	}
}
