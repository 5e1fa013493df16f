/*
 * Declares a single callback that receives a kx value together with an auth a value.
 */
package com.google.android.gms.internal;

public interface ll
{
	void zza(kx item, com.google.firebase.auth.a auth);
}
