// Stand-in for Google Mobile Ads' entry point (the ad SDK is not in any registry): hands out the
// stand-in rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
	private MobileAds() {
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		// A new ad is returned on each call, whereas the SDK's is a singleton.
		return new RewardedVideoAd();
	}
}
