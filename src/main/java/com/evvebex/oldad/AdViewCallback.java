/*
 * Hooks the ad code calls into the host: showing and hiding native and banner views, reporting
 * blocked ads, pausing and resuming play and audio, and saying whether ads are allowed.
 */
package com.evvebex.oldad;

import java.util.Map;

public interface AdViewCallback
{
     void showNativeAdView();

     void hideNativeAdView();
    
     void showBannerAdView();

     void hideBannerAdView();

     /**
      * Keys are ad names; AdLoader checks only whether a key is present and treats null as an
      * empty map.
      */
     Map<String, Boolean> getBlockedAds();
    
     boolean isIconAdBlocked();
    
     boolean isFullAdBlocked();
    
     boolean isBannerAdBlocked();

     boolean isPlaying();

     void pause();

     void resume();

     boolean isAudioPlaying();

     void pauseAudio();

     void resumeAudio();

     boolean allowsAds();
}
