// Stand-in for the Play services dynamic-links client (not rebuilt): no link service is reached,
// so no link is ever pending.
package com.google.android.gms.internal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.b.a;
import com.google.firebase.b.b;
import com.google.firebase.b.c;

public class zn extends b {

	public zn(Context context) {
	}

	@Override
	public Task<c> getDynamicLink(Intent intent) {
		return new Task<>();
	}

	@Override
	public Task<c> getDynamicLink(Uri uri) {
		return new Task<>();
	}

	@Override
	public a createDynamicLink() {
		return new a(this);
	}
}
