package com.google.firebase.b;

import android.os.Bundle;

import com.google.android.gms.internal.zn;
import com.google.firebase.a_2;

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
        if (a_2.d() != null) {
            a.putString("apiKey", a_2.d().c().a());
        }
		b = new Bundle();
		// b is stored by reference, so entries added to b later also show up under "parameters".
		a.putBundle("parameters", b);
    }
}
