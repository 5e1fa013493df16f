/*
 * AdController whose answers come from public fields the test sets; playRewardVideo only counts
 * calls, and the purchase, data and event methods do nothing.
 */
package com.evvebex.ads;

import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Consumer;

/** A controller whose answers the test sets; it counts the videos it is asked to play. */
public class TestController implements AdController {
	public boolean blocked, networkReady, videoLoaded;
	public boolean enabled = true;
	/**
	 * Boxed so a test can hand null to checkVideoAvailable's consumer; it starts true.
	 */
	public Boolean videoAvailable = true;
	public int videosPlayed;

	public void reportEvent(String eventName) {
	}

	public void requestData(String url, Consumer<String> onFinish) {
	}

	public void playRewardVideo(Action2 onFinish) {
		// onFinish is never called, so whatever waits for the video never gets it.
		videosPlayed++;
	}

	public void checkVideoAvailable(Consumer<Boolean> onFinish) {
		onFinish.accept(videoAvailable);
	}

	public boolean isVideoLoaded() {
		return videoLoaded;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void prepareAds() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void refreshAds() {
	}

	public String[] getPlacementIds() {
		// One empty id, so getPlacementIds()[0] exists.
		return new String[]{""};
	}

	public boolean isNetworkReady() {
		return networkReady;
	}

	public boolean isBuy() {
		return false;
	}

	public void onGameStart() {
	}

	public void requestPurchase(String placementId, Consumer<String> onFinish) {
	}
}
