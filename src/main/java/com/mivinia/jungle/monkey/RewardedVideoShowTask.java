/*
 * Shows the controller's rewarded video behind its loading dialog when one is ready; otherwise it
 * asks the controller to load one.
 */
package com.mivinia.jungle.monkey;

final class RewardedVideoShowTask implements Runnable {
    private RewardedVideoAdsController controller;

    RewardedVideoShowTask(RewardedVideoAdsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.rewardedVideoAd.isLoaded()) {
            controller.loadingDialog.show();
            controller.rewardedVideoAd.show();
            controller.loading = false;
        } else {
            controller.requestNewRewardedVideo();
        }
    }
}
