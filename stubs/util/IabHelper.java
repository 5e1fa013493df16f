// Stand-in for the in-app billing helper (billing is not rebuilt): no store is reached, so every
// purchase is answered unpaid.
package util;

import android.app.Activity;

public class IabHelper {
	/** Reached with the product id once it is paid for, or null when it is not. */
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, String paidSku);
	}

	public void launchPurchaseFlow(Activity activity, String sku, OnIabPurchaseFinishedListener listener) {
		// Answers with no setup check, whereas the real helper throws IllegalStateException before
		// setup is done.
		listener.onIabPurchaseFinished(new IabResult(3, "Billing unavailable: no store on this host"), null);
	}
}
