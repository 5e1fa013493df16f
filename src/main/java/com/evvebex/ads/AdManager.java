/*
 * Forwards ad, event-report and data-request calls to one shared AdController, and builds a
 * default one on first use when none has been set. The gift and interstitial flows put a temporary
 * Actor on StageHolder.stage so that a delayed step runs in the stage's act loop. That step plays
 * a reward video, shows an InterstitialAd, or just runs the callback, and it pauses and later
 * resumes AdSettings.listener playback around the ad. Feature flags are string values read from
 * AdLoader.getSettings(). Each instance wraps an Android Context and answers screen-size and
 * action-bar measurement queries.
 */
package com.evvebex.ads;

import android.support.graphics.drawable.Helpers;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RestrictTo;
import android.support.v4.content.res.ConfigurationHelper;
import android.support.v4.view.ViewConfigurationCompat;
import android.view.ViewConfiguration;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.evvebex.exitad.ExitAdDialog;
import com.evvebex.exitad.InterstitialAd;
import com.evvebex.oldad.AdLoader;
import com.evvebex.oldad.AdSettings;
import com.facebook.R;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.resources.StageHolder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AdManager {
	/**
	 * Shared by every static method; null until setController is called or getController installs
	 * the default.
	 */
	private static AdController controller;

	private Context context;

	/**
	 * Returns the default controller when none has been set. That default never plays video,
	 * reports every video as available, passes the request argument straight to the callback, and
	 * says the network is not ready. It answers every purchase unpaid.
	 */
	public static AdController getController() {
		// The default is created only once and then reused, so later calls get the same object
		// until setController replaces it.
		if (controller == null) {
			controller = new AdController() {
				@Override
				public void reportEvent(String event) {
				}

				@Override
				public void requestData(String data, Consumer<String> success) {
					success.accept(data);
				}

				@Override
				public void playRewardVideo(Action2 success) {

				}

				@Override
				public void checkVideoAvailable(Consumer<Boolean> callback) {
					callback.accept(true);
				}

				@Override
				public boolean isVideoLoaded() {
					return false;
				}

				public boolean isBlocked() {
					return false;
				}

				@Override
				public void prepareAds() {

				}

				@Override
				public boolean isEnabled() {
					return true;
				}

				@Override
				public void refreshAds() {

				}

				@Override
				public String[] getPlacementIds() {
					return new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
							"", ""};
				}

				@Override
				public boolean isNetworkReady() {
					return false;
				}

				@Override
				public boolean isBuy() {
					return false;
				}

				@Override
				public void onGameStart() {

				}

				@Override
				public void requestPurchase(String placementId, Consumer<String> onFinish) {
					// No billing on this host: answered unpaid, which is no placement id at all.
					onFinish.accept(null);
				}
			};
		}
		return controller;
	}

	/**
	 * Passing null here makes the next getController call build a new default controller.
	 */
	public static void setController(AdController controller) {
		AdManager.controller = controller;
	}

	public static boolean isAdEnabled() {
		return getController().isEnabled();
	}

	private static boolean isAdBlocked() {
		return getController().isBlocked();
	}

	public static void prepareAds() {
		getController().prepareAds();
	}

	private static boolean isVideoLoaded() {
		return getController().isVideoLoaded();
	}

	/**
	 * The event name is dropped; only the callback reaches the controller.
	 */
	public static void checkVideoAvailable(String event, Consumer<Boolean> callback) {
		getController().checkVideoAvailable(callback);
	}
	/**
	 * Delegates to the controller's refreshAds, since AdController has no separate hide call.
	 */
	public static void hideAds() {
		getController().refreshAds();
	}

	public static String[] getPlacementIds() {
		return getController().getPlacementIds();
	}

	private static boolean isNetworkReady() {
		return getController().isNetworkReady();
	}

	/**
	 * The layer argument is not forwarded; only eventName reaches the controller.
	 */
	private static void reportEvent(String layer, String eventName) {
		getController().reportEvent(eventName);
	}
	public static void requestData(String url, Consumer<String> success) {
		getController().requestData(url, success);
	}

	/**
	 * A real-money purchase through the controller's billing: onDone gets the placement id back
	 * when it is paid, null when it is not.
	 */
	public static void requestPurchase(String placementId, Consumer<String> onDone) {
		getController().requestPurchase(placementId, onDone);
	}
	public static void reportClickVideo(String layer) {
		reportEvent(layer, "clickVideoBtn");
	}

	public static void reportWatchDone(String layer) {
		reportEvent(layer, "watchVideoDone");
	}

	/**
	 * The event name is built from a %d pattern, so each number becomes its own event name.
	 */
	public static void reportPassLevel(int score) {
		reportEvent("GameLayer", Helpers.format("passLevel%d", score));
	}

	public static void reportRetryLevel(int level) {
		reportEvent("GameLayer", Helpers.format("retryLevel%d", level));
	}

	public static void reportUseItem(int effect) {
		reportEvent("GameLayer", Helpers.format("useItem%d", effect));
	}

	public static void reportChargeClick(String layer, int id) {
		reportEvent(layer, Helpers.format("clickChargeButtonId%d", id));
	}
	public static void reportChargeDone(String layer, int id) {
		reportEvent(layer, Helpers.format("chargeDoneId%d", id));
	}

	/**
	 * True when any one of the three checks holds; a controller that is enabled but has no network
	 * still counts.
	 */
	public static boolean hasAds() {
		return isAdEnabled() || isVideoLoaded() || isNetworkReady();
	}

	/**
	 * With ads enabled, onSuccess and the watch-done report run only when the controller answers
	 * true; false or null answers skip both. The click report is sent after the check is
	 * requested, so with a controller that calls back synchronously, like the default,
	 * watchVideoDone is reported before clickVideoBtn. With ads disabled, the gift goes through
	 * scheduleGiftAction with no delay.
	 */
	public static void onGiftClick(Action2 onSuccess) {
		if (isAdEnabled()) {
			checkVideoAvailable("GiftClick", b -> {
				if (b != null && b) {
					if (onSuccess != null)
						onSuccess.run();
					reportWatchDone("GiftClick");
				}
			});
			reportClickVideo("GiftClick");
		} else
			scheduleGiftAction(0, "GiftClick", onSuccess);
	}

	/**
	 * An interstitial needs a ready network, no block, and either a loaded video or the in-game
	 * full-ad flag.
	 */
	public static boolean canShowInterstitial() {
		return isNetworkReady() && !isAdBlocked() && (isVideoLoaded() || isInGameFullAdEnabled());
	}

	/**
	 * The actor runs delay, then call, then removeActor, so the call fires delay seconds later on
	 * the stage's act loop and the actor then takes itself off the stage. The choice order is
	 * reward video if one is loaded, then an interstitial if the in-game full-ad flag is on,
	 * otherwise onClose runs at once.
	 */
	private static void scheduleGiftAction(float delay, String placementId, Action2 onClose) {
		Actor delayActor = new Actor();
		delayActor.addAction(Actions.sequence(Actions.delay(delay), new CallAction() {
			@Override
			public void invoke() {
				if (isVideoLoaded()) {
					getController().playRewardVideo(onClose);
				} else if (isInGameFullAdEnabled()){
					// Playback state is captured before pausing, so the close listener resumes
					// only what this step paused.
					boolean isPlaying = AdSettings.listener.isPlaying();
					boolean isAudioPlaying = AdSettings.listener.isAudioPlaying();
					if (isPlaying) AdSettings.listener.pause();
					if (isAudioPlaying) AdSettings.listener.pauseAudio();

					InterstitialAd adHolder = new InterstitialAd(placementId);
					adHolder.setCloseListener(o -> {
						if (isPlaying) AdSettings.listener.resume();
						if (isAudioPlaying) AdSettings.listener.resumeAudio();
						if (onClose != null)
							onClose.run();
					});
					// An ad that has not loaded is never added to the stage; its close listener is
					// called directly, which restores playback and runs onClose.
					if (adHolder.isLoaded()) {
						StageHolder.stage.addActor(adHolder);
					} else {
						adHolder.getCloseListener().accept(adHolder);
					}
				} else if (onClose != null)
					onClose.run();
			}
		}, Actions.removeActor()));
		StageHolder.stage.addActor(delayActor);
	}

	/**
	 * When ads are blocked, onClose runs right away and the delay is ignored.
	 */
	public static void showAdOrRun(float delay, String placementId, Action2 onClose) {
		if (isAdBlocked()) {
			if (onClose != null)
				onClose.run();
		} else
			scheduleGiftAction(delay, placementId, onClose);
	}

	/**
	 * Saved ad lists are restored before the remote config fetch is started.
	 */
	public static void initAds() {
		AdLoader.restoreAdLists();
		AdLoader.fetchAdConfig();
	}

	public static boolean isAdAllowed() {
		return isNetworkReady() && AdSettings.listener.allowsAds();
	}

	/**
	 * The flag is stored as a string and a missing key defaults to "true", so an absent setting
	 * means enabled whenever the network is ready.
	 */
	public static boolean isHomeIconAdEnabled() {
        return "true".equals(AdLoader.getSettings().getString("showHomeIconAd", "true")) &&
								   isNetworkReady();
    }

	public static boolean isInGameIconAdEnabled() {
		return "true".equals(AdLoader.getSettings().getString("showInGameIconAd", "true")) &&
								   isNetworkReady();
	}

	public static boolean isInGameFullAdEnabled() {
		return "true".equals(AdLoader.getSettings().getString("showInGameFullAd", "true")) &&
								   isNetworkReady();
	}

	/**
	 * Returns null when the flag is off or the network is not ready, so callers must check for
	 * null before using the result.
	 */
	public static InterstitialAd showHomeFullAd(String placeId) {
		boolean enabled = "true".equals(AdLoader.getSettings().getString("showHomeFullAd", "true")) &&
								   isNetworkReady();

		InterstitialAd ad = enabled ? new InterstitialAd(placeId) : null;
		if (ad != null)
			StageHolder.stage.addActor(ad);
		return ad;
	}

	/**
	 * The dialog is added to the stage first; only video playback, not audio, is paused and later
	 * resumed on close.
	 */
	public static ExitAdDialog showExitAd() {
		ExitAdDialog ad = new ExitAdDialog("ExitGame");
		StageHolder.stage.addActor(ad);
		boolean isPlaying = AdSettings.listener.isPlaying();
		if (isPlaying) AdSettings.listener.pause();
		ad.setCloseListener(o -> {
			if (isPlaying) AdSettings.listener.resume();
		});
		return ad;
	}

	public static void pauseGameAds() {
		if (!AdManager.isAdBlocked())
			AdSettings.listener.resume();
	}

	public static void resumeGameAds() {
		AdSettings.listener.pause();
	}

	/**
	 * Instances are only made here; the instance methods all read from the stored Context.
	 */
	public static AdManager create(Context context) {
		return new AdManager(context);
	}

	private AdManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns a tier from 2 to 5 based on dp sizes. For example, a 360x640 dp screen passes the
	 * outer test and the inner test, and since 360 >= 360 it gives 3. A width of 320 gives 2. A
	 * 550 dp width fails the inner width < 500 test and gives 4. Any width or smallest width over
	 * 600 gives 5.
	 */
	public int getAdSizeTier() {
		Resources res = context.getResources();
		int screenWidthDp = ConfigurationHelper.getScreenWidthDp(res);
		int screenHeightDp = ConfigurationHelper.getScreenHeightDp(res);
		int smallestScreenWidthDp = ConfigurationHelper.getSmallestScreenWidthDp(res);

		if (smallestScreenWidthDp <= 600 && screenWidthDp <= 600 &&
				(screenWidthDp <= 960 || screenHeightDp <= 720) &&
				(screenWidthDp <= 720 || screenHeightDp <= 960)) {
			if (screenWidthDp < 500 && (screenWidthDp <= 640 || screenHeightDp <= 480) &&
					(screenWidthDp <= 480 || screenHeightDp <= 640)) {
				if (screenWidthDp >= 360) {
					return 3;
				} else {
					return 2;
				}
			} else {
				return 4;
			}
		} else {
			return 5;
		}
	}

	/**
	 * True on KitKat and later whatever the hardware; on older versions it is true only when the
	 * device has no permanent menu key.
	 */
	public boolean hasNavBar() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ||
				!ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(context));
	}

	/**
	 * Integer division drops the odd pixel; for example, 1081 px gives 540.
	 */
	public int getHalfScreenWidth() {
		return this.context.getResources().getDisplayMetrics().widthPixels / 2;
	}

	/**
	 * Read from a boolean resource; getActionBarHeight uses it to decide whether to cap the
	 * height.
	 */
	public boolean isLargeScreen() {
		return this.context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
	}

	/**
	 * The height defaults to 0 when the styled attribute is unset. On screens that are not large
	 * it is capped at the stacked max-height dimension. The TypedArray is recycled only after its
	 * value has been read.
	 */
	public int getActionBarHeight() {
		TypedArray array = this.context.obtainStyledAttributes(null, R.styleable.ActionBar, R.attr.actionModeBackground, 0);
		int actionBarHeight = array.getLayoutDimension(R.styleable.ActionBar_height, 0);
		Resources res = this.context.getResources();

		if (!isLargeScreen()) {
			actionBarHeight = Math.min(actionBarHeight, res.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
		}

		array.recycle();
		return actionBarHeight;
	}

	/**
	 * True when the app's target SDK is below Ice Cream Sandwich.
	 */
	public boolean isLegacyTarget() {
		return this.context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public int getSmallDimension() {
		return this.context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
	}
}
