/*
 * Contract for objects in Box2D contacts: each exposes a contact type and a bounding rectangle, a
 * per-pair collision check, and hooks for the begin, end, pre-solve and post-solve stages, each
 * passed the other body.
 */
package com.lanrario.g.jm2.data;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.lanrario.g.jm2.data.types.ContactType;

public interface ContactBody {
	public ContactType getContactType();
	public Rectangle getBounds();

	public boolean canCollideWith(ContactBody other);

	public void onBeginContact(ContactBody other, Contact contact);
	public void onEndContact(ContactBody other, Contact contact);
	public void onPreSolve(ContactBody other, Contact contact, Manifold oldManifold);
	public void onPostSolve(ContactBody other, Contact contact, ContactImpulse impulse);
}
