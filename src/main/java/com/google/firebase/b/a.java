package com.google.firebase.b;

import android.os.Bundle;

import com.google.android.gms.internal.zn;
import com.google.firebase.FirebaseApp;

/**
 * Holds the data of a dynamic link being created: the API key and a parameters bundle.
 */
public final class a {
    private final Bundle a = new Bundle();
	private final Bundle b;

	/**
	 * The apiKey entry is skipped when no default app instance exists; the client argument is not
	 * used here.
	 */
	public a(zn client) {
        if (FirebaseApp.getInstance() != null) {
            a.putString("apiKey", FirebaseApp.getInstance().getOptions().getApiKey());
        }
		b = new Bundle();
		// b is stored by reference, so entries added to b later also show up under "parameters".
		a.putBundle("parameters", b);
    }
}
