package com.evvebex.oldad;

/**
 * The side ads shown beside a dialog's panel: the primary one is the host's native ad view, the
 * secondary one its banner. Each call is handed on to AdSettings.listener.
 */
public final class AdController
{
	/**
	 * AdSettings.listener must be set before any call. Nothing is stored here.
	 */
	public static void showPrimaryAd()
	{
		AdSettings.listener.showNativeAdView();
	}

	public static void showSecondaryAd()
	{
		AdSettings.listener.showBannerAdView();
	}

	public static void hidePrimaryAd()
	{
		AdSettings.listener.hideNativeAdView();
	}

	public static void hideSecondaryAd()
	{
		AdSettings.listener.hideBannerAdView();
	}
}
