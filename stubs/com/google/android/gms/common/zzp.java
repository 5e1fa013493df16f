// Stand-in for Play services' signature check (not rebuilt): Google's certificates are not here, so
// no signature is trusted unless a test's own call trusts it.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.HashSet;
import java.util.Set;

public class zzp {
	private static final zzp INSTANCE = new zzp();

	private final Set<Signature> trusted = new HashSet<>();

	public static zzp zzax(Context context) {
		return INSTANCE;
	}

	public synchronized void trust(Signature signature) {
		trusted.add(signature);
	}

	/** True when the package is signed and every signature is trusted. */
	public synchronized boolean zza(PackageManager packageManager, PackageInfo packageInfo) {
		if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
			return false;
		}
		for (Signature signature : packageInfo.signatures) {
			if (!trusted.contains(signature)) {
				return false;
			}
		}
		return true;
	}
}
