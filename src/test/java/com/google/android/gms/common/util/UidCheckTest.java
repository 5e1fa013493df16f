/*
 * Robolectric test of zzw.zzf: a package with one signature is installed and given uid 10001, and
 * uid 10002 maps to an uninstalled package name. zzf is expected false for 10001 until
 * zzp.zzax(context) is told to trust that signature, then true for 10001 and still false for
 * 10002.
 */
package com.google.android.gms.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.zzp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class UidCheckTest {

	@Test
	public void onlyTheUidOwningTheSignedPackagePasses() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(context.getPackageManager());
		Signature signature = new Signature(new byte[] {1, 2, 3});
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.signatures = new Signature[] {signature};
		packages.installPackage(gms);
		packages.setPackagesForUid(10001, "com.google.android.gms");
		packages.setPackagesForUid(10002, "org.other");

		assertFalse(zzw.zzf(context, 10001));
		// Trusting comes after the first check so the same uid shows both answers.
		zzp.zzax(context).trust(signature);
		assertTrue(zzw.zzf(context, 10001));
		assertFalse(zzw.zzf(context, 10002));
	}
}
