/*
 * Sensor platform that launches the player with fly() on touch and then vanishes, until
 * resetPosition rebuilds its body and shows it again.
 */
package com.lanrario.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.actor.physics.StaticBodyActor;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import p.sunmes.les.action.CallAction;

public final class FadingPlatform extends StaticBodyActor
{
	private Image image;

	public FadingPlatform(World world,
						  TextureRegion textureRegion)
	{
		super(world, textureRegion);

		image = new Image(textureRegion);
		addActor(image);

		// The fixed 170 by 45 size ignores the texture's size, and the image is centered on it 5
		// units up.
		setSize(170, 45);
		image.setPosition(getWidth() / 2, getHeight() / 2 + 5, Align.center);
	}

	@Override
	public void initBody(){
		super.initBody();
		body.setType(BodyDef.BodyType.StaticBody);
		// As a sensor it reports contact but never holds the player up.
		fixture.setSensor(true);
	}

	@Override
	protected void initListeners()
	{
		contactListeners.add(new TypedContactListener(ContactType.Player)
		{
			@Override
			public void onBeginContact(ContactBody otherBody, Contact contact)
			{
				((Player)otherBody).fly();
				// remove the body outside the physics step
				FadingPlatform.this.addAction(new CallAction(){
					@Override
					public void invoke() {
						destroyBody();
						FadingPlatform.this.setVisible(false);
					}
				});
			}
		});
	}

	@Override
	public void resetPosition(){
		// Recreates the body with initBody at the actor's current position instead of calling the
		// base reset.
		initBody();
		setVisible(true);
	}
}
