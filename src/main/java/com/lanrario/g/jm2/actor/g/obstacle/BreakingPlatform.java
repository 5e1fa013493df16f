/*
 * Static platform that drops away shortly after the player stands on it. initBody swaps the
 * default box for an edge along the top. When the player lands, a timed sequence starts: after 0.3
 * s the edge becomes a sensor and the body turns dynamic so it falls, and 1 s later the triggered
 * flag clears so it can fire again.
 */
package com.lanrario.g.jm2.actor.g.obstacle;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanrario.g.jm2.actor.physics.StaticBodyActor;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.map.UnitScale;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.resources.AudioPlayer;

public final class BreakingPlatform extends StaticBodyActor
{
	Fixture edgeFixture;
	private Image image;
	boolean triggered;

	public BreakingPlatform(World world,
                            TextureRegion textureRegion)
	{
		super(world, textureRegion);

		contactType = ContactType.StageAirLandPhysic;

		image = new Image(textureRegion);
		addActor(image);

		setSize(image.getWidth(), image.getHeight());
	}

	@Override
	public void initBody()
	{
		super.initBody();
		body.setType(BodyDef.BodyType.StaticBody);

		// replace the box fixture with an edge along the top
		body.destroyFixture(fixture);

		FixtureDef fixtureDef = new FixtureDef();
		EdgeShape edgeShape = new EdgeShape();
		float mw = UnitScale.toMeters(getWidth())/2;
		// The extra 2 units put the edge 1 unit above the actor's top. For example, a height of 40
		// gives a half-height of toMeters(21) instead of toMeters(20).
		float mh = UnitScale.toMeters(getHeight()+2)/2;
		edgeShape.set(-mw, mh, mw, mh);
		// Ghost vertices three half-widths out extend the edge on both sides. Box2D uses them to
		// smooth contacts at the edge's ends.
		edgeShape.setVertex0(-mw*3, mh);
		edgeShape.setVertex3(mw*3, mh);
		fixtureDef.shape = edgeShape;
		edgeFixture = body.createFixture(fixtureDef);
		edgeFixture.setUserData(this);
		// Pointing the inherited fixture at the edge keeps base-class code on the live fixture,
		// since the box fixture was destroyed.
		fixture = edgeFixture;

		edgeShape.dispose();
	}

	@Override
	protected void initListeners()
	{
		contactListeners.add(new TypedContactListener(ContactType.Player)
		{
			@Override
			public void onBeginContact(ContactBody otherBody, Contact contact)
			{
				// break only when the player stands on top
				if(otherBody.getContactType() == ContactType.Player
						&& (otherBody.getBounds().getY() >= BreakingPlatform.this.getY()+ BreakingPlatform.this.getHeight()
						|| BreakingPlatform.this.getY()+ BreakingPlatform.this.getHeight() -otherBody.getBounds().getY() < 1)
					&& !triggered) {
					// Together the two height tests accept any player whose bounds bottom is above
					// a point 1 unit under the top. With a top of 200, a bottom of 199.5 passes
					// and 199 fails.
					triggered = true;
					addAction(sequence(delay(0.3f), new CallAction() {
								@Override
								public void invoke() {
									edgeFixture.setSensor(true);
									body.setType(BodyDef.BodyType.DynamicBody);
									AudioPlayer.getInstance().playSound("mfx/slow.mp3");
								}
							},
							delay(1),
							new CallAction() {
								@Override
								public void invoke() {
									triggered = false;
								}
							}
					));
				}
			}
		});
	}
}
