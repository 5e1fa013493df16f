/*
 * Holds static values that AdLoader and AdClickReporter put into request URLs. It also holds a
 * default AdViewCallback whose show, hide, pause and resume methods only print to standard output.
 * That default reports no ads or ad kinds as blocked, says nothing is playing, and allows ads.
 */
package com.evvebex.oldad;

import java.util.Map;

public final class AdSettings
{
	public static String platform = "";
	public static String appChannel = "";
	public static String deviceId = "";
	/**
	 * Sent as the "fx" parameter of the config request.
	 */
	public static int fxCode = 1;

	/**
	 * Public and replaceable; because this default getBlockedAds returns null, AdLoader treats
	 * every ad as unblocked.
	 */
	public static AdViewCallback listener = new AdViewCallback() {

		public final void showNativeAdView()
		{
			System.out.println("Show showNativeAdView..");
		};

		public final void hideNativeAdView()
		{
			System.out.println("Hide hideNativeAdView..");
		};

		public final void showBannerAdView()
		{
			System.out.println("Show showBannerAdView..");
		};

		public final void hideBannerAdView()
		{
			System.out.println("Hide hideBannerAdView..");
		};

		public final Map<String, Boolean> getBlockedAds()
		{
			return null;
		};

		public final boolean isIconAdBlocked()
		{
			return false;
		}

		public final boolean isFullAdBlocked()
		{
			return false;
		}

		public final boolean isBannerAdBlocked()
		{
			return false;
		}

		public final boolean isPlaying()
		{
			return false;
		}

		public final void pause()
		{
			System.out.println("Pause pause..");
		}

		public final void resume()
		{
			System.out.println("Resume resume..");
		}

		public final boolean isAudioPlaying()
		{
			return false;
		}

		public final void pauseAudio()
		{
			System.out.println("Pause pauseAudio..");
		}

		public final void resumeAudio()
		{
			System.out.println("Resume resumeAudio..");
		}

		public final boolean allowsAds()
		{
			return true;
		}
	};
}
