/*
 * Circular hazard that starts spinning once the player comes within range, and damages the player
 * on touch without blocking them. drop knocks it away. act drives the spin and mirrors the body's
 * angle onto the image, while the listeners decide per contact whether it is solid.
 */
package com.lanrario.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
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
import p.sunmes.les.action.CallAction;
import p.sunmes.les.action.ThrowAction;
import p.sunmes.les.common.RandomUtil;

public final class RollingWheel extends StaticBodyActor
{
	private Image image;
	private boolean spinning;
	private Player player;

	public RollingWheel(World world, TextureRegion textureRegion, Player player)
	{
		super(world, textureRegion);

		this.player = player;

		image = new Image(textureRegion);
		addActor(image);

		setSize(85, 85);
		image.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		image.setOrigin(Align.center);
	}

	@Override
	public boolean canCollideWith(ContactBody otherBody)
	{
		// Collisions are allowed only with the two stage types and the player.
		switch(otherBody.getContactType())
		{
			case StagePhysic:
			case StageAirLandPhysic:
			case Player:
				return true;
			default:
				return false;
		}
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);

		if(body != null)
		{
			if (spinning) {
				// The image follows the body's angle in degrees. Angular velocity is set to 30
				// rad/s every frame, so the spin holds steady.
				image.setRotation(MathUtils.radiansToDegrees * body.getAngle());
				body.setAngularVelocity(30);
			}
			// start rolling once the player is within 1000 units
			else if(player.getX()> getX()-1000){
				spinning = true;
			}
		}
	}

	@Override
	public void initBody()
	{
		// Saves the spawn position itself, without super.initBody, so resetPosition can return
		// here. An 85-unit size gives a radius of 42.5.
		savedX = getX(); savedY = getY();

		createCircleBody(getX(), getY(), getWidth()/2);
		fixture.setDensity(100);
		body.resetMassData();
	}

	@Override
	protected void initListeners()
	{
		contactListeners.add(new TypedContactListener(ContactType.Player)
		{
			@Override
			public void onPreSolve(ContactBody otherBody, Contact contact, Manifold oldManifold) {
				if(!((Player)otherBody).isBlinking())
					((Player) otherBody).onHit();
				// Always disabled, so the wheel rolls through the player whether or not it hurts
				// them.
				contact.setEnabled(false);
			}
		});

		contactListeners.add(new TypedContactListener(ContactType.StageAirLandPhysic)
		{
			@Override
			public void onPreSolve(ContactBody otherBody, Contact contact, Manifold oldManifold) {
				// Surfaces whose bottom is above the wheel's center are ignored, so it only rests
				// on ground below its middle.
				if(otherBody.getBounds().y > getY()+getHeight()/2)
					contact.setEnabled(false);
			}
		});
	}

    @Override
    public void resetPosition() {
        // Clearing actions first keeps a pending drop or throw from acting after the rebuild.
        clearActions();
        destroyBody();
        spinning = false;
        setPosition(savedX, savedY);
        initBody();
    }

	public void drop() {
		addAction(new CallAction(){
			@Override
			public void invoke() {
				destroyBody();
				RollingWheel.this.setOrigin(Align.center);
				addAction(new ThrowAction(RandomUtil.randomFloat(10, 30), RandomUtil.randomFloat(20,40), -getHeight()*1.5f));
			}
		});
	}
}
