/*
 * Contact body with a fixed contact type and bounds rectangle, both given at construction. It
 * agrees to collide with any body and has empty contact callbacks, so it can take part in
 * collision checks and bounds queries without reacting to contacts.
 */
package com.lanrario.g.jm2.data;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.g.jm2.data.types.ContactType;

public class BoundedContactBody implements ContactBody {
	private Rectangle bounds;
	private ContactType type;

	public BoundedContactBody(ContactType type, Rectangle bounds) {
		this.type = type;
		this.bounds = bounds;
	}

	@Override
	public final Rectangle getBounds() {
		return bounds;
	}

	@Override
	public final ContactType getContactType() {
		return type;
	}

	@Override
	public final boolean canCollideWith(ContactBody other) {
		// Returns true for every argument, null included.
		return true;
	}

	@Override
	public final void onEndContact(ContactBody other, Contact contact) {}
	@Override
	public final void onBeginContact(ContactBody other, Contact contact) {}
	@Override
	public void onPreSolve(ContactBody other, Contact contact, Manifold oldManifold) {}
	@Override
	public final void onPostSolve(ContactBody other, Contact contact, ContactImpulse impulse) {}

}
