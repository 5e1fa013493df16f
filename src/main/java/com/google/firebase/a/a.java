package com.google.firebase.a;

import android.os.Bundle;

import com.google.android.gms.internal.io;
import com.google.firebase.b.c;

/**
 * Gives access to the invitation id carried by dynamic link data.
 */
public abstract class a {
    /**
     * Key for the invitation ID in the dynamic link's bundle.
     */
    static final String EXTRA_KEY_INVITATION_ID = "com.google.firebase.appinvite.fdl.extension.InvitationId";

    /**
     * Returns null unless the link's bundle exists and carries an invitation id.
     */
    public static a getInvitation(c pendingDynamicLinkData) {
        a invitation = null;

        final Bundle params = pendingDynamicLinkData.a();
        // A bundle without the invitation key yields no invitation rather than one with a null id.
        if (params != null && params.getString(EXTRA_KEY_INVITATION_ID, null) != null) {
            invitation = new io(params);
        }

        return invitation;
    }

    /**
     * Gets a unique {@link String} identifier for this invitation.
     *
     * @return invitation's {@link String} identifier.
     */
    public abstract String getInvitationId();
}
