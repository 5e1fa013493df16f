// Stand-in for Google Mobile Ads' interstitial (the ad SDK is not in any registry): no ad network is
// reached, so a load is ready at once, and showing opens and closes the ad, telling the listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * This calls back inside the call, whereas the SDK loads over the network and calls back
	 * later.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null) listener.onAdLoaded();
	}

	/** Does nothing unless an ad is loaded; the shown ad is used up. */
	public void show() {
		if (!loaded) return;
		loaded = false;
		if (listener != null) {
			listener.onAdOpened();
			listener.onAdClosed();
		}
	}
}
