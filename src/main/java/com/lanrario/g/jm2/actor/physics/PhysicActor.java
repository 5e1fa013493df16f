/*
 * Base scene2d Group bound to one Box2D body, which it builds as a box or circle, syncs with the
 * actor each frame and destroys on request. The world's contact callbacks reach it as a
 * ContactBody and are forwarded to the typed listeners that accept the other body's ContactType.
 * An optional ground sensor under a box body records what it touches into contacts, and isOnGround
 * checks those against the landing types. Subclasses set contactType, add listeners in
 * initListeners and build their body in initBody.
 */
package com.lanrario.g.jm2.actor.physics;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.jm2.data.BoundedContactBody;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.map.UnitScale;
import com.lanrario.g.jm2.state.LayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import p.sunmes.les.action.CallAction;

public class PhysicActor extends Group implements ContactBody {

	/**
	 * Contact types that isOnGround counts as ground.
	 */
	private static List<ContactType> landingTypes = new ArrayList<ContactType>(
			Arrays.asList(ContactType.StageAirLandPhysic,
					ContactType.StagePhysic));

	private Fixture groundSensor;
	public Body body;
	protected Fixture fixture;
	protected ContactType contactType;
	protected boolean hasGroundSensor = false;
	/**
	 * Fraction of the actor's width covered by the ground sensor.
	 */
	protected float widthRatio = 0.9f;
	private float groundSensorHeight = 8;
	protected boolean chamfered = false;
	/**
	 * True: the actor follows the body each frame; false: the body is moved to the actor.
	 */
	private boolean bodyDriven = true;
	protected boolean fixedRotation = true;
	private float cornerCut = UnitScale.toMeters(5);
	private Rectangle bounds = new Rectangle();
	/**
	 * Body-to-actor offset in meters, applied in both sync directions of act.
	 */
	private Vector2 offset = new Vector2();

	/**
	 * Bodies seen by the ground sensor; filled during pre-solve and cleared by destroyBody.
	 */
	protected HashSet<ContactBody> contacts = new HashSet<ContactBody>();
	protected Array<TypedContactListener> contactListeners = new Array<TypedContactListener>();
	public World world;

	public PhysicActor(World world) {
		this.world = world;

		// The sensor's user data shares the bounds rectangle. Each pre-solve records the other
		// body and disables the contact, so the sensor fixture, which is not flagged as a Box2D
		// sensor, never pushes against what it touches.
		groundSensorData = new BoundedContactBody(
				ContactType.OnLandCheckSession, bounds) {
			@Override
			public final void onPreSolve(ContactBody data, Contact contact,
					Manifold oldManifold) {
				if (!contacts.contains(data))
					contacts.add(data);

				contact.setEnabled(false);
			}
		};

		// Called from the constructor, so subclass overrides run before the subclass's own field
		// initializers.
		initListeners();
	}

	public final Array<TypedContactListener> getContactListeners() {
		return contactListeners;
	}

	protected void initListeners() {
	}

	/**
	 * The velocity is given in pixels; invoking the action does nothing if the body is gone by
	 * then.
	 */
	public final CallAction createVelocityAction(final float velX,
			final float velY) {
		return new CallAction() {
			@Override
			public final void invoke() {
				if (body != null)
					body.setLinearVelocity(UnitScale.toMeters(velX),
							UnitScale.toMeters(velY));
			}
		};
	}

	public final CallAction createGravityScaleAction(final float scale) {
		return new CallAction() {
			@Override
			public final void invoke() {
				if (body != null)
					body.setGravityScale(scale);
			}
		};
	}

	public final void disableBodySync(boolean disable) {
		bodyDriven = !disable;
	}

	/**
	 * xPix and yPix are the lower-left corner in pixels and the body is centered, e.g. x 100 with
	 * width 40 puts its center at 120 pixels before conversion. Any existing body is destroyed
	 * first.
	 */
	public final Fixture createBoxBody(float xPix, float yPix, float widthPix,
			float heightPix) {
		if (body != null)
			destroyBody();

		// Stored here because the ground sensor data shares this rectangle.
		bounds.set(xPix, yPix, widthPix, heightPix);

		// Create our body definition.
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.fixedRotation = fixedRotation;

		// Set its world position.
		float hw = UnitScale.toMeters(widthPix) / 2;
		float hh = UnitScale.toMeters(heightPix) / 2;

		bodyDef.position.set(UnitScale.toMeters(xPix) + hw, UnitScale.toMeters(
				yPix) + hh);

		// Create a fixture definition to apply our shape to
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 1f;
		fixtureDef.restitution = 0f;

		// Box shape, optionally with the bottom corners cut off.
		PolygonShape bs = new PolygonShape();

		// Six-vertex outline with both bottom corners cut by cornerCut, giving a beveled base.
		if (chamfered)
			bs.set(new float[] { -hw, hh, hw, hh, hw, -hh + cornerCut,
					hw - cornerCut, -hh, -hw + cornerCut, -hh, -hw,
					-hh + cornerCut });
		else
			bs.setAsBox(hw, hh);

		fixtureDef.shape = bs;

		// Finally, we can add the bodyDef
		body = world.createBody(bodyDef);
		fixture = body.createFixture(fixtureDef);
		fixture.setUserData(this);
		// Box2D copies the shape into the fixture, so it can be disposed here.
		bs.dispose();

		// The sensor uses the actor's current size rather than the arguments, so size the actor
		// first. It is widthRatio of the width wide and groundSensorHeight tall, centered 2 pixels
		// below the bottom edge when the actor's height matches heightPix.
		if (hasGroundSensor && body != null) {
			FixtureDef sensorDef = new FixtureDef();
			sensorDef.density = 10;

			PolygonShape sensorShape = new PolygonShape();
			sensorShape.setAsBox(
					UnitScale.toMeters(getWidth() * widthRatio) / 2,
					UnitScale.toMeters(groundSensorHeight) / 2, new Vector2(0,
							UnitScale.toMeters(-getHeight() / 2 - 2)), 0);

			sensorDef.shape = sensorShape;
			groundSensor = body.createFixture(sensorDef);
			sensorShape.dispose();

			groundSensor.setUserData(groundSensorData);
		}

		return fixture;
	}

	/**
	 * Same corner-to-center layout as createBoxBody with the radius as half-size; circles get no
	 * ground sensor.
	 */
	public final Fixture createCircleBody(float xPix, float yPix, float radius) {
		if (body != null)
			destroyBody();

		bounds.set(xPix, yPix, radius * 2, radius * 2);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.fixedRotation = fixedRotation;

		float radiusM = UnitScale.toMeters(radius);

		bodyDef.position.set(UnitScale.toMeters(xPix) + radiusM, UnitScale
				.toMeters(yPix) + radiusM);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 10f;
		fixtureDef.restitution = 0;

		// Create a circle shape with the given radius.
		CircleShape bs = new CircleShape();
		bs.setRadius(radiusM);

		fixtureDef.shape = bs;

		body = world.createBody(bodyDef);
		fixture = body.createFixture(fixtureDef);
		fixture.setUserData(this);

		bs.dispose();

		return fixture;
	}

	/**
	 * False without a ground sensor; otherwise true if any recorded contact has a landing type.
	 */
	public final boolean isOnGround() {
		if (!hasGroundSensor)
			return false;

		Iterator<ContactBody> it = contacts.iterator();
		while (it.hasNext())
			if (landingTypes.contains(it.next().getContactType()))
				return true;

		return false;
	}

	/**
	 * Snapshots the current velocity and adds a timed child whose action sets it back on the body
	 * if the body still exists; a body must exist when this is called.
	 */
	public final void holdVelocity() {
		final Vector2 velocity = new Vector2(body.getLinearVelocity());
		final PhysicActor actor = this;
		addActor(LayerManager.createTimedActor(new CallAction() {
			@Override
			public final void invoke() {
				if (PhysicActor.this.body != null)
					body.setLinearVelocity(velocity);
			}
		}));
	}

	public final float getBodyY() {
		return body.getPosition().y;
	}

	public final Body getBody() {
		return body;
	}

	/** Nulls out the Physics body. */
	public void destroyBody() {
		// Clearing contacts as well means isOnGround stays false until a new body's sensor touches
		// ground.
		if (body != null) {
			world.destroyBody(body);
			body = null;
			fixture = null;
			groundSensor = null;
			contacts.clear();
		}
	}

	@Override
	public void act(float delta) {
		if (body != null) {
			if (bodyDriven) {
				if (body != null) {
					// The body position is its center, so the actor is placed by its center and
					// then shifted by offset.
					setPosition(UnitScale.toPixels(body.getPosition().x),
							UnitScale.toPixels(body.getPosition().y),
							Align.center);
					moveBy(UnitScale.toPixels(offset.x),
							UnitScale.toPixels(offset.y));
					// Refreshing bounds here keeps the ground sensor data on the actor's latest
					// rectangle.
					bounds.set(getX(), getY(), getWidth(), getHeight());

					// Rotation is copied only for rotating bodies, pivoting around the body center
					// inside the actor.
					if (!body.isFixedRotation()) {
						setOrigin(
								getWidth() / 2
										- UnitScale.toPixels(offset.x),
								getHeight() / 2
										- UnitScale.toPixels(offset.y));
						setRotation((float) Math.toDegrees(body.getAngle()));
					}
				}
			} else if (body != null) {
				// Reverse sync: the body is teleported to the actor's center and rotation.
				body.setTransform(
						UnitScale.toMeters(getX() + getWidth() / 2) - offset.x,
						UnitScale.toMeters(getY() + getHeight() / 2)
								- offset.y,
						(float) Math.toRadians(getRotation()));
			}
		}

		super.act(delta);
	}

	/**
	 * The body is destroyed first, then the actor leaves its parent.
	 */
	public void destroyAndRemove() {
		destroyBody();
		remove();
	}

	@Override
	public final Rectangle getBounds() {
		return bounds;
	}

	@Override
	public ContactType getContactType() {
		return contactType;
	}

	@Override
	public boolean canCollideWith(ContactBody other) {
		return true;
	}

	@Override
	public final void onEndContact(ContactBody data, Contact contact) {
		// Ending a contact notifies listeners through onActivate.
		for (TypedContactListener bodyListen : contactListeners)
			if (bodyListen.accepts(data.getContactType()))
				bodyListen.onActivate(data);
	}

	private ContactBody groundSensorData;

	@Override
	public final void onBeginContact(ContactBody data, Contact contact) {
		// Beginning a contact notifies listeners through onBeginContact.
		for (TypedContactListener bodyListen : contactListeners)
			if (bodyListen.accepts(data.getContactType()))
				bodyListen.onBeginContact(data, contact);
	}

	@Override
	public final void onPreSolve(final ContactBody data, Contact contact,
			Manifold oldManifold) {
		// Only listeners accepting the other body's type get the pre-solve, where they can change
		// or disable the contact.
		for (TypedContactListener bodyListen : contactListeners)
			if (bodyListen.accepts(data.getContactType()))
				bodyListen.onPreSolve(data, contact, oldManifold);
	}

	@Override
	public final void onPostSolve(ContactBody data,
			Contact contact, ContactImpulse impulse) {
		for (TypedContactListener bodyListen : contactListeners)
			bodyListen.accepts(data.getContactType());
	}

	/**
	 * Takes a rectangle in parent coordinates and places the actor's center at its center.
	 */
	public void setCenteredPosition(float rectX, float rectY, float rectWidth,
			float rectHeight) {
		setPosition(rectX + rectWidth / 2, rectY + rectHeight / 2, Align.center);
	}

	/** Override this method to create your physics bodies! */
	public void initBody() {
		throw new RuntimeException(
				"Child of PhysicActor must override initBody()!");
	}
}
