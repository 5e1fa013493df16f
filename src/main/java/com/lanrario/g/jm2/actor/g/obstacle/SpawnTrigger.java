/*
 * Sensor that, when the player runs into it, notifies the player and spawns a Yeti that rises from
 * below 494 units ahead. It then removes its own body and hides until resetPosition restores both.
 */
package com.lanrario.g.jm2.actor.g.obstacle;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.enemy.Yeti;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.actor.physics.StaticBodyActor;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import p.sunmes.les.action.CallAction;

public final class SpawnTrigger extends StaticBodyActor
{
	private Image image;

	public SpawnTrigger(World world, TextureRegion textureRegion)
	{
		super(world, textureRegion);

		setSize(25, 30);

		image = new Image(textureRegion);
		addActor(image);
		// The image is centered on the actor's left edge, halfway up.
		image.setPosition(0, getHeight()/2, Align.center);

	}

	@Override
	public void initBody()
	{
		super.initBody();
		fixture.setSensor(true);
		body.setType(BodyDef.BodyType.StaticBody);
	}

	public TextureRegion getRegion() { return region; }

	@Override
	public void setCenteredPosition(float sx, float sy, float tileWidth, float tileHeight){
		// Shifts sx right by half the width (12.5 units) before the base placement.
		super.setCenteredPosition(sx+ getWidth()/2, sy, tileWidth, tileHeight);
	}

	@Override
	protected void initListeners()
	{
		contactListeners.add(new TypedContactListener(ContactType.Player)
		{
			@Override
			public void onBeginContact(ContactBody otherBody, Contact contact)
			{
				((Player)otherBody).hitSpiderNet(SpawnTrigger.this);

				// the yeti rises from below ahead of the trigger
				final Yeti yeti = new Yeti(world); yeti.setPlayer((Player)otherBody);
				getParent().addActor(yeti);
				// Starting at minus its own height puts the yeti just below y 0, and it then moves
				// up to the trigger's y in 0.3 s.
				yeti.setPosition(getX()+494, -yeti.getHeight());
				// The yeti's body is created only after the rise ends, so it has no physics while
				// moving.
				yeti.addAction(sequence(
						moveTo(getX()+494, getY(), 0.3f),
						new CallAction(yeti) { @Override public void invoke() { ((Yeti)payload).initBody(); }}
						));

				// Removal is deferred to an action so the body is not destroyed inside the contact
				// callback.
				addAction(new CallAction(){
					@Override
					public void invoke() {
						destroyBody();
						setVisible(false);
					}
				});
			}
		});
	}

   @Override
    public void resetPosition(){
        initBody();
        setVisible(true);
    }
}
