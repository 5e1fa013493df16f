// Stand-in for Play services' clock (not rebuilt): the system's wall clock.
package com.google.android.gms.common.util;

public class zzi {
	private static final zzi CLOCK = new zzi();

	public static zzi zzrY() {
		return CLOCK;
	}

	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}
}
