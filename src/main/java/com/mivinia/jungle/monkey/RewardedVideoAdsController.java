/*
 * Loads and shows a rewarded video through the MobileAds singleton and reports results to
 * rewardListener. The constructor registers this object as the ad listener and starts a load.
 * requestNewRewardedVideo skips when an ad is ready or a load is pending. RewardedVideoShowTask
 * shows the ad behind the loading dialog. onRewarded passes true; closing passes false, then
 * dismisses the dialog and reloads. A rewarded viewing therefore delivers true and then false.
 */
package com.mivinia.jungle.monkey;

import com.bellelio.common.ui.LoadingDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import p.sunmes.les.functions.Consumer;

public final class RewardedVideoAdsController implements RewardedVideoAdListener {
    /**
     * These fields are package-private so RewardedVideoShowTask can read and change them.
     */
    LoadingDialog loadingDialog;
    RewardedVideoAd rewardedVideoAd;
    Consumer<Boolean> rewardListener;
    GameActivity activity;
    boolean loading = false;
    private boolean adLoaded = false;

    public RewardedVideoAdsController(GameActivity activity) {
        this.activity = activity;
        this.loadingDialog = new LoadingDialog(activity, "loading...");

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        requestNewRewardedVideo();
    }

    public boolean isAdLoaded() {
        return this.adLoaded;
    }


    public void requestNewRewardedVideo() {
        // Same guard as the interstitial controller: no request while an ad is ready or a load is
        // in flight.
        if (!rewardedVideoAd.isLoaded() && !loading) {
            System.out.println("Gads:loadRewardedVideoAd a new");
            loading = true;
            adLoaded = false;
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("8C58854008300083BE05570792893D43")
                    .build();
            rewardedVideoAd.loadAd("null", adRequest);
        }
    }

    /**
     * These three methods pass the activity lifecycle on to the shared ad instance.
     */
    public void destroyAd() {
        rewardedVideoAd.destroy(activity);
    }

    public void resumeAd() {
        rewardedVideoAd.resume(activity);
    }

    public void pauseAd() {
        rewardedVideoAd.pause(activity);
    }

    //RewardedVideoAdListener
    @Override
    public void onRewardedVideoAdLoaded() {
        loading = false;
        adLoaded = true;
        System.out.println("onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardListener != null) rewardListener.accept(false);
        // The dialog is a UI object, so dismissing it and reloading are posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                requestNewRewardedVideo();
            }
        });
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (rewardListener != null) rewardListener.accept(true);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // adLoaded stays false from the request, and clearing loading allows a later retry.
        loading = false;
        System.out.println("onRewardedVideoAdFailedToLoad");
    }
}
