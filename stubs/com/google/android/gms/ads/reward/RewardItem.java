// Stand-in for Google Mobile Ads' reward (the ad SDK is not in any registry): no member of it is read.
package com.google.android.gms.ads.reward;

/**
 * Unlike the SDK's RewardItem, this one has no getType or getAmount.
 */
public interface RewardItem {
}
