package com.evvebex.ads;

import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Consumer;

/**
 * Abstracts the ad platform so game code can call ads without a concrete backend. Each callback
 * method reports its result only through the given consumer or action.
 */
public interface AdController {
	void reportEvent(String eventName);
	void requestData(String url, Consumer<String> onFinish);
	void playRewardVideo(Action2 onFinish);
	void checkVideoAvailable(Consumer<Boolean> onFinish);
	boolean isVideoLoaded();
	boolean isBlocked();
	void prepareAds();
	boolean isEnabled();
	void refreshAds();
	String[] getPlacementIds();
	boolean isNetworkReady();
	boolean isBuy();
	void onGameStart();
	/**
	 * Billing: onFinish gets back the placement id once it is paid for, or null when it is not.
	 */
	void requestPurchase(String placementId, Consumer<String> onFinish);
}
