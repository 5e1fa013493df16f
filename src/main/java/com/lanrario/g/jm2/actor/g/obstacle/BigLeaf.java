/*
 * Floating leaf platform that, once the player lands on it, carries them rightward at a steady
 * speed while being pulled back to its saved height, until it meets stage geometry ahead. The
 * contact listeners only set flags; act reads carryingPlayer each frame and drives the body's
 * velocity before the base class acts, and resetPosition clears both flags.
 */
package com.lanrario.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.actor.physics.StaticBodyActor;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.data.types.LevelTargetType;
import com.lanrario.g.jm2.map.UnitScale;
import com.lanrario.g.jm2.state.GameState;

public final class BigLeaf extends StaticBodyActor
{
	private Image image;

	boolean carryingPlayer;
	/**
	 * Makes sure the Leaf target is counted once per reset, however often the player lands.
	 */
	boolean counted = false;

	public BigLeaf(World world, TextureRegion textureRegion)
	{
		super(world, textureRegion);

		image = new Image(textureRegion);
		addActor(image);

		// Only a strip 20 units narrower than the image and 10 tall acts as the surface.
		setSize(image.getWidth()-20, 10);
		image.setPosition(getWidth() / 2, getHeight() / 2 + 5, Align.center);

		contactType = ContactType.StageAirLandPhysic;
	}

	@Override
	public void initBody()
	{
		super.initBody();

		// Dynamic so velocity can move it. Zero gravity keeps it floating, and the high density
		// makes the player's weight barely push it. resetMassData applies the new density.
		body.setType(BodyDef.BodyType.DynamicBody);

		fixture.setDensity(1000);
		body.setGravityScale(0);
		body.resetMassData();
	}

	@Override
	public void resetPosition() {
		super.resetPosition();
		carryingPlayer = false;
		counted = false;
	}

	@Override
	public void act(float delta) {
		// move right while pulling back toward the saved height
		if(carryingPlayer){
			// The vertical speed is proportional to the offset from savedY. For example, 20 units
			// below gives toMeters(20) upward, and it falls to zero at the saved height.
			float ySpeed = UnitScale.toMeters(savedY-getY());
			body.setLinearVelocity(UnitScale.toMeters(500), ySpeed);
		}
		super.act(delta);
	}

	@Override
	protected void initListeners()
	{
		contactListeners.add(new TypedContactListener(ContactType.Player)
		{
			private boolean touching = false;

			@Override
			public void onBeginContact(ContactBody otherBody, Contact contact)
			{
				carryingPlayer = true;
				if(!counted){
					counted = true;
					GameState.targetCounts[LevelTargetType.Leaf.ordinal()]++;
				}
				((Player)otherBody).setStatusFor(Player.PlayerStatus.onBigLeaf, 2);
			}
			@Override
			public void onActivate(ContactBody otherBody) { touching = false; }
			@Override
			public void onPreSolve(ContactBody otherBody, Contact contact, Manifold oldManifold) {}
		});

		contactListeners.add(new TypedContactListener(ContactType.StagePhysic){
			@Override
			public void onBeginContact(ContactBody otherBody, Contact contact) {
				// Only geometry whose left edge lies right of the leaf's left edge ends the ride.
				if(otherBody.getBounds().getX() > BigLeaf.this.getX())
					carryingPlayer = false;
			}
		});
	}
}
