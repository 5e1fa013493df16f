// Stand-in for Play services' app invitation (not rebuilt): the invitation id its link data carries.
package com.google.android.gms.internal;

import android.os.Bundle;

import com.google.firebase.a.a;

public class io extends a {
	private final String invitationId;

	public io(Bundle extensions) {
		invitationId = extensions.getString("com.google.firebase.appinvite.fdl.extension.InvitationId");
	}

	@Override
	public String getInvitationId() {
		return invitationId;
	}
}
