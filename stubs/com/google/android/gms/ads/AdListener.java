// Stand-in for Google Mobile Ads' ad listener (the ad SDK is not in any registry): the callbacks the
// stand-in ads make, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
