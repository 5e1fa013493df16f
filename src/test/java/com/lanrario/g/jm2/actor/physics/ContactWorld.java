/*
 * Builds a Box2D world with the game's gravity in which every fixture carries a ContactBody as
 * user data, so tests can place static zones and step actors against them without a map. Tests add
 * zones with zone(), create actors whose bodies live in world, then call run().
 */
package com.lanrario.g.jm2.actor.physics;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanrario.g.jm2.data.BoundedContactBody;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.map.UnitScale;

/** A Box2D world wired as GameLayer wires its own: fixtures' ContactBody user data get the contacts. */
public final class ContactWorld {
	public final World world;

	public ContactWorld() {
		// Box2D's native library has to be loaded before a World can be created.
		Box2D.init();
		world = new World(new Vector2(0, UnitScale.GRAVITY), true);
		// A pair collides only when both fixtures carry ContactBody data and each side agrees, so
		// the listener below only meets ContactBody user data.
		world.setContactFilter((a, b) -> a.getUserData() instanceof ContactBody && b.getUserData() instanceof ContactBody
				&& of(a).canCollideWith(of(b)) && of(b).canCollideWith(of(a)));
		world.setContactListener(new ContactListener() {
			public void beginContact(Contact c) {
				// Each event goes to both fixtures, each told about the other, so a ContactBody
				// only handles the case where it is the receiver.
				of(c.getFixtureA()).onBeginContact(of(c.getFixtureB()), c);
				of(c.getFixtureB()).onBeginContact(of(c.getFixtureA()), c);
			}

			public void endContact(Contact c) {
				of(c.getFixtureA()).onEndContact(of(c.getFixtureB()), c);
				of(c.getFixtureB()).onEndContact(of(c.getFixtureA()), c);
			}

			public void preSolve(Contact c, Manifold m) {
				of(c.getFixtureA()).onPreSolve(of(c.getFixtureB()), c, m);
				of(c.getFixtureB()).onPreSolve(of(c.getFixtureA()), c, m);
			}

			public void postSolve(Contact c, ContactImpulse impulse) {
			}
		});
	}

	private static ContactBody of(Fixture f) {
		return (ContactBody) f.getUserData();
	}

	/** A static zone in pixels, as MapPhysicsActor makes one from a map layer. */
	public void zone(ContactType type, float x, float y, float width, float height, boolean sensor) {
		BodyDef def = new BodyDef();
		// Box2D places a box by its centre while the arguments give the lower-left corner in
		// pixels, so a zone at (100, 100) of size 10 by 100 is centred at (105, 150) px before
		// conversion to meters.
		def.position.set(UnitScale.toMeters(x + width / 2), UnitScale.toMeters(y + height / 2));
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(UnitScale.toMeters(width / 2), UnitScale.toMeters(height / 2));
		Fixture fixture = world.createBody(def).createFixture(shape, 0);
		fixture.setSensor(sensor);
		fixture.setUserData(new BoundedContactBody(type, new Rectangle(x, y, width, height)));
		shape.dispose();
	}

	/** Steps the world, then the actor, frame by frame as GameLayer.act does. */
	public void run(Actor actor, int frames) {
		for (int i = 0; i < frames; i++) {
			// The world steps first, so the actor's act sees the positions after this step, at
			// 1/60 s with 20 velocity and 20 position iterations.
			world.step(1 / 60f, 20, 20);
			actor.act(1 / 60f);
		}
	}
}
