/*
 * Checks that a.getInvitation reads the id stored under a.EXTRA_KEY_INVITATION_ID in the
 * extensions of a zi wrapped in c, and returns null when that key is absent.
 */
package com.google.firebase.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.google.android.gms.internal.zi;
import com.google.firebase.b.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

	@Test
	public void anInvitationIsFoundOnlyInLinkDataCarryingItsId() {
		Bundle extensions = new Bundle();
		extensions.putString(a.EXTRA_KEY_INVITATION_ID, "inv-1");
		assertEquals("inv-1", a.getInvitation(new c(new zi(1L, extensions))).getInvitationId());

		assertNull(a.getInvitation(new c(new zi(1L, new Bundle()))));
	}
}
