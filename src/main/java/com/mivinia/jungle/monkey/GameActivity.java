/*
 * Android host: before starting MainGame it replaces AdSettings.listener and AdManager's
 * controller with its own, keeping the previous ones in fields so onDestroy can put them back. The
 * new listener forwards view and playback calls to the old one and answers the audio calls from
 * AudioPlayer; the new controller forwards most members to the old controller but handles video,
 * ad loading, network checks and purchases with this activity's ad controllers and IabHelper. Ad
 * and billing work is posted to the UI thread with runOnUiThread, and the video and purchase
 * answers are posted back with Gdx.app.postRunnable so they reach game code on the render thread.
 */
package com.mivinia.jungle.monkey;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.evvebex.ads.AdController;
import com.evvebex.ads.AdManager;
import com.evvebex.oldad.AdSettings;
import com.evvebex.oldad.AdViewCallback;
import com.lanrario.g.jm2.MainGame;

import java.util.Map;

import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.resources.AudioPlayer;
import util.IabHelper;
import util.IabResult;

/**
 * The Android start: wires the ad controllers and billing into AdManager and AdSettings, then runs
 * the game. Ad results reach the game on its own thread.
 */
public class GameActivity extends AndroidApplication {
	InterstitialAdsController interstitialAdsController;
	RewardedVideoAdsController rewardedVideoAdsController;
	private IabHelper billing;
	/**
	 * The listener found in AdSettings at onCreate; onDestroy puts it back.
	 */
	private AdViewCallback defaultListener;
	/**
	 * AdManager's controller at onCreate; onDestroy puts it back.
	 */
	private AdController defaultController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The game's audio goes through AudioPlayer; the view calls stay with the defaults.
		final AdViewCallback views = defaultListener = AdSettings.listener;
		AdSettings.listener = new AdViewCallback() {
			public void showNativeAdView() { views.showNativeAdView(); }
			public void hideNativeAdView() { views.hideNativeAdView(); }
			public void showBannerAdView() { views.showBannerAdView(); }
			public void hideBannerAdView() { views.hideBannerAdView(); }
			public Map<String, Boolean> getBlockedAds() { return views.getBlockedAds(); }
			public boolean isIconAdBlocked() { return views.isIconAdBlocked(); }
			public boolean isFullAdBlocked() { return views.isFullAdBlocked(); }
			public boolean isBannerAdBlocked() { return views.isBannerAdBlocked(); }
			public boolean isPlaying() { return views.isPlaying(); }
			public void pause() { views.pause(); }
			public void resume() { views.resume(); }
			public boolean isAudioPlaying() { return AudioPlayer.getInstance().isMusicPlaying(); }
			public void pauseAudio() { AudioPlayer.getInstance().pauseMusic(); }
			public void resumeAudio() { AudioPlayer.getInstance().resumeMusic(); }
			public boolean allowsAds() { return views.allowsAds(); }
		};

		// The anonymous controller reads these fields when called, so they are set before it is
		// installed.
		interstitialAdsController = new InterstitialAdsController(this);
		rewardedVideoAdsController = new RewardedVideoAdsController(this);
		billing = new IabHelper();

		// Members this host has nothing of its own for stay with AdManager's default controller.
		final AdController defaults = defaultController = AdManager.getController();
		AdManager.setController(new AdController() {
			public void reportEvent(String eventName) { defaults.reportEvent(eventName); }
			public void requestData(String url, Consumer<String> onFinish) { defaults.requestData(url, onFinish); }

			public void playRewardVideo(final Action2 onFinish) {
				// A null onFinish is passed on as null; otherwise it is wrapped so it runs on the
				// render thread. The video is played through interstitialAdsController.
				interstitialAdsController.showAd(onFinish == null ? null : new Action2() {
					public void run() {
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								onFinish.run();
							}
						});
					}
				});
			}

			public void checkVideoAvailable(final Consumer<Boolean> onFinish) {
				// Each call replaces rewardListener, so only the latest caller's onFinish gets the
				// answer.
				rewardedVideoAdsController.rewardListener = new Consumer<Boolean>() {
					public void accept(final Boolean rewarded) {
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								onFinish.accept(rewarded);
							}
						});
					}
				};
				runOnUiThread(new RewardedVideoShowTask(rewardedVideoAdsController));
			}

			// Loaded state comes from interstitialAdsController, the same one playRewardVideo
			// uses.
			public boolean isVideoLoaded() { return interstitialAdsController.isAdLoaded(); }
			public boolean isBlocked() { return defaults.isBlocked(); }

			public void prepareAds() {
				// Both load requests start on the UI thread, the interstitial first.
				runOnUiThread(new Runnable() {
					public void run() {
						interstitialAdsController.requestNewInterstitial();
						rewardedVideoAdsController.requestNewRewardedVideo();
					}
				});
			}

			public boolean isEnabled() { return defaults.isEnabled(); }
			public void refreshAds() { defaults.refreshAds(); }
			public String[] getPlacementIds() { return defaults.getPlacementIds(); }

			public boolean isNetworkReady() {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// With no active network getActiveNetworkInfo returns null, which counts as not
				// ready.
				NetworkInfo info = cm.getActiveNetworkInfo();
				return info != null && info.isConnected();
			}

			public boolean isBuy() { return false; }
			public void onGameStart() { defaults.onGameStart(); }

			public void requestPurchase(final String placementId, final Consumer<String> onFinish) {
				runOnUiThread(new Runnable() {
					public void run() {
						billing.launchPurchaseFlow(GameActivity.this, placementId,
								new IabHelper.OnIabPurchaseFinishedListener() {
									// The IabResult is passed over; onFinish gets paidSku on the
									// render thread, so callers tell from the sku whether anything
									// was bought.
									public void onIabPurchaseFinished(IabResult result, final String paidSku) {
										Gdx.app.postRunnable(new Runnable() {
											public void run() {
												onFinish.accept(paidSku);
											}
										});
									}
								});
					}
				});
			}
		});

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// The game starts only after both replacements are installed, so its first AdManager and
		// AdSettings calls reach them.
		initialize(new MainGame(), config);
	}

	@Override
	protected void onResume() {
		super.onResume();
		rewardedVideoAdsController.resumeAd();
	}

	@Override
	protected void onPause() {
		// The rewarded ad is paused before the activity pauses and resumed after it resumes.
		rewardedVideoAdsController.pauseAd();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		rewardedVideoAdsController.destroyAd();
		// The next start wires itself to the defaults again, not to this one.
		AdSettings.listener = defaultListener;
		AdManager.setController(defaultController);
		super.onDestroy();
	}
}
