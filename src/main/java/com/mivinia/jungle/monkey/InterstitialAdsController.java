/*
 * Loads and shows one AdMob interstitial at a time for GameActivity. The constructor sets the ad
 * unit and listener, then starts the first load. requestNewInterstitial only starts a load when no
 * ad is ready and none is pending, and the listener callbacks keep the loading and adLoaded flags
 * in step. showAd stores the close callback, then on the UI thread either shows a ready ad or
 * requests one. When an ad closes, the next load starts before the stored callback runs.
 */
package com.mivinia.jungle.monkey;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.uetpham.cps.ads.crypt.AdsCrypt;
import p.sunmes.les.functions.Action2;

public final class InterstitialAdsController {
    private String logTag = "AdsController";
    private InterstitialAd interstitialAd;
    private GameActivity activity;
    /**
     * adLoaded is what isAdLoaded reports, and loading blocks duplicate load requests while one is
     * in flight.
     */
    private boolean adLoaded = false;
    private boolean loading = false;
    private Action2 listener;

    public InterstitialAdsController(GameActivity activity) {
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity);

        String crypt_id_interAd = "6D5B675589158A96749FB36014A4EABC677ACFEFEF6703DE29F67D9B9FB0152BC2A8A073DCFF47E8";
        interstitialAd.setAdUnitId(AdsCrypt.IdDecrypt(crypt_id_interAd));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The next load starts first, so a new ad is already being fetched when the
                // listener runs.
                requestNewInterstitial();
                if (listener != null) listener.run();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Clearing loading lets a later requestNewInterstitial call try again; nothing
                // retries on its own here.
                loading = false;
                adLoaded = false;
                System.out.println("InterstitialAdsController~onAdFailedToLoad~" + i);
            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;
                loading = false;
                System.out.println("InterstitialAdsController~onAdLoaded");
            }

            @Override
            public void onAdOpened() {
                // A shown interstitial cannot be shown again, so adLoaded drops until the next
                // onAdLoaded.
                adLoaded = false;
            }
        });

        requestNewInterstitial();
    }

    public void showAd(Action2 closeListener) {
        // Each call replaces the callback, so only the latest closeListener runs when an ad
        // closes.
        listener = closeListener;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    System.out.println("InterstitialAdsController~showAd");
                    interstitialAd.show();
                    loading = false;
                } else {
                    // If no ad is ready, nothing is shown and the callback waits for a later ad's
                    // close.
                    requestNewInterstitial();
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void requestNewInterstitial() {
        // Both checks must pass, so a ready ad or a pending load makes this a no-op.
        if (!interstitialAd.isLoaded() && !loading) {
            System.out.println("InterstitialAdsController~requestNewInterstitial");
            loading = true;
            adLoaded = false;
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("771F4BC30CDFF471B673CC7315DCA148")
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }
}
