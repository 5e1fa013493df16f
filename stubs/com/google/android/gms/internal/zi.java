// Stand-in for Play services' dynamic link data (not rebuilt): its click time and extension Bundle.
package com.google.android.gms.internal;

import android.os.Bundle;

public class zi {
	private long clickTimestamp;
	private final Bundle extensions;

	/** A click time of 0 means it is not known. */
	public zi(long clickTimestamp, Bundle extensions) {
		this.clickTimestamp = clickTimestamp;
		this.extensions = extensions;
	}

	public long getClickTimestamp() {
		return clickTimestamp;
	}

	public void zzaA(long clickTimestamp) {
		this.clickTimestamp = clickTimestamp;
	}

	public Bundle zzJN() {
		return extensions;
	}
}
