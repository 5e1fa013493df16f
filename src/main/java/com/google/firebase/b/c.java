/*
 * Wraps a zi, stamping the current time when its click timestamp is 0, and hands out its bundle,
 * or an empty Bundle when no zi was given.
 */
package com.google.firebase.b;

import android.os.Bundle;

import com.google.android.gms.common.util.zzi;
import com.google.android.gms.internal.zi;

/**
 * Wraps dynamic link data, filling in a missing click timestamp.
 */
public final class c {
	private final zi a;

	public c(zi pendingDynamicLinkData) {
		if (pendingDynamicLinkData == null) {
			this.a = null;
		} else {
			// Zero counts as unset.
			if (pendingDynamicLinkData.getClickTimestamp() == 0L) {
				pendingDynamicLinkData.zzaA(zzi.zzrY().currentTimeMillis());
			}

			this.a = pendingDynamicLinkData;
		}
	}

	public final Bundle a() {
		return a == null ? new Bundle() : a.zzJN();
	}
}
