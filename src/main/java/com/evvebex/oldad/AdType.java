package com.evvebex.oldad;

/**
 * The two kinds of house ad: a small icon and a full-screen picture.
 */
public enum AdType
{
	iconAd,
	/**
	 * The kind InterstitialAd loads its texture for and reports clicks under.
	 */
	fullAd
}
