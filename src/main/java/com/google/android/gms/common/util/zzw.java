package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.internal.zzbha;

/**
 * Static helpers that check whether a calling uid belongs to a given package.
 */
public final class zzw
{
	// True only if the uid owns the Google Play services package and that package passes zzp's check.
	public static boolean zzf(Context context, int uid) {
		boolean verified = false;

		if (zzb(context, uid, "com.google.android.gms")) {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;
			try {
				// 64 requests the package signatures
				packageInfo = packageManager.getPackageInfo("com.google.android.gms", 64);
			} catch (PackageManager.NameNotFoundException e) {
				Log.isLoggable("UidVerifier", 3);
				// A missing package counts as unverified; the log check has no effect on the
				// result.
				return verified;
			}
			// Signature check runs only after the uid is confirmed to own the package.
			verified = com.google.android.gms.common.zzp.zzax(context).zza(context.getPackageManager(), packageInfo);
		}
		return verified;
	}

	@TargetApi(19)
	public static boolean zzb(Context context, int uid, String packageName) {
		// Delegates the uid-to-package match to zzbha for this context.
		return zzbha.zzaP(context).zzf(uid, packageName);
	}
}
