/*
 * Hands out one shared b, created lazily as a zn from the default app's context and held through a
 * weak reference; subclasses resolve dynamic links from an Intent or Uri and start link creation.
 */
package com.google.firebase.b;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.internal.zn;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.lang.ref.WeakReference;

public abstract class b {
	/**
	 * Weak, so the cached manager can be collected; a cleared reference makes getInstance build a
	 * fresh zn.
	 */
	private static WeakReference<b> zzbVC;

	/**
	 * Synchronized so concurrent first calls cannot build two managers.
	 */
	public static synchronized b getInstance() {
		b manager = (zzbVC == null ? null : zzbVC.get());
		if (manager == null) {
			// Assumes a default app instance exists; FirebaseApp.getInstance() returning null would throw here.
			manager = new zn(FirebaseApp.getInstance().getApplicationContext());
			zzbVC = new WeakReference<>(manager);
		}

		return manager;
	}

	public abstract Task<c> getDynamicLink(Intent intent);

	public abstract Task<c> getDynamicLink(Uri uri);

	public abstract a createDynamicLink();
}
