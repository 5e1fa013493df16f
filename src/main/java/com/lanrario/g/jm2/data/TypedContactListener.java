/*
 * Contact handler that lists the contact types it accepts and offers empty begin, activate and
 * pre-solve hooks for subclasses to override.
 */
package com.lanrario.g.jm2.data;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.jm2.data.types.ContactType;

public class TypedContactListener {
	private Array<ContactType> types;

	public TypedContactListener(ContactType... acceptedTypes) {
		types = new Array<ContactType>();

		// A null varargs array leaves the list empty, so accepts then returns false for every
		// type.
		if (acceptedTypes != null)
			types.addAll(acceptedTypes);
	}

	public final boolean accepts(ContactType type) {
		// Compares by identity, which for enum constants gives the same result as equals.
		return types.contains(type, true);
	}

	public void onBeginContact(ContactBody other, Contact contact) {}
	public void onActivate(ContactBody other) {}
	public void onPreSolve(ContactBody other, Contact contact, Manifold manifold) {}
}
