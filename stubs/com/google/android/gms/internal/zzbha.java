// Stand-in for Play services' package checker (not rebuilt): the PackageManager says which
// packages a uid owns.
package com.google.android.gms.internal;

import android.content.Context;

public class zzbha {
	private final Context context;

	private zzbha(Context context) {
		this.context = context;
	}

	public static zzbha zzaP(Context context) {
		return new zzbha(context);
	}

	/** True when the uid owns the package. */
	public boolean zzf(int uid, String packageName) {
		String[] packages = context.getPackageManager().getPackagesForUid(uid);
		if (packages != null) {
			for (String p : packages) {
				if (p.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
}
