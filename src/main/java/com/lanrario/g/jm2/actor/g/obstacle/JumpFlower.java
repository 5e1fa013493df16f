/*
 * Spring flower that acts as a one-way platform: a player falling onto it from above bounces high,
 * and any other contact passes through. onPreSolve and onBeginContact use the same test. On a
 * valid landing the flower swaps to a squashing snowman image, plays a sound, counts a JumpFlower
 * target and queues the launch on the player.
 */
package com.lanrario.g.jm2.actor.g.obstacle;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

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
import p.sunmes.les.action.CallAction;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.AudioPlayer;

public final class JumpFlower extends StaticBodyActor
{
	Image snowman, flower;

	public JumpFlower(World world, TextureRegion textureRegion)
	{
		super(world, textureRegion);

		snowman = new Image(textureRegion);
		addActor(snowman);

		flower = ActorUtil.loadImage("gfx/tantiaohua2.png");
		addActor(flower);

		// The body takes the flower's size. The snowman shares its bottom center and stays hidden
		// until a bounce.
		setSize(flower.getWidth(), flower.getHeight());

		snowman.setPosition(getWidth()/2, 0, Align.bottom);
		snowman.setVisible(false);
	}

	@Override
	public void initBody()
	{
		super.initBody();

		body.setType(BodyDef.BodyType.StaticBody);
	}

	@Override
	protected void initListeners()
	{
		contactListeners.add(new TypedContactListener(ContactType.Player)
		{
			// only solid when the player falls onto the top
			@Override
			public void onPreSolve(ContactBody otherBody, Contact contact, Manifold oldManifold) {
				Player player = (Player)otherBody;
				// The height test is strict. With a top of 300, a previous Y of exactly 300
				// disables the contact.
				if (!player.getJumpState().isFalling() || !(player.getPreviousY() > getY() + getHeight()))
					contact.setEnabled(false);
			}

			@Override
			public void onBeginContact(ContactBody otherBody, Contact contact)
			{
				final Player player = (Player)otherBody;
				if (player.getJumpState().isFalling() && player.getPreviousY() > getY() + getHeight())
				{
					flower.setVisible(false);
					snowman.setVisible(true);

					// A bottom origin makes the squash and stretch scale around the snowman's
					// base.
					snowman.setOrigin(Align.bottom);
					snowman.addAction(sequence(
							scaleTo(0.9f, 1.1f, 0.1f),
							scaleTo(1.2f, 0.8f, 0.2f),
							scaleTo(1.0f, 1, 0.3f),
							visible(false)
					));

					// The 0.6 s delay matches the 0.1 + 0.2 + 0.3 s snowman scaling, so the flower
					// reappears as the snowman hides.
					flower.addAction(sequence(
                            delay(0.6f),
                            visible(true)
                    ));

					AudioPlayer.getInstance().playSound("mfx/snowman.mp3");

					GameState.targetCounts[LevelTargetType.JumpFlower.ordinal()]++;

					// The launch runs as a player action outside this callback. A downward jump
					// first gets its gravity reset and a stronger launch of 1800; otherwise the
					// launch is 1400.
					player.addAction(new CallAction(){
						@Override
						public void invoke() {
							if(player.isJumpingDown()) {
								player.resetGravity();
								player.getBody().setLinearVelocity(0, UnitScale.toMeters(1800));
							}
							else
								player.getBody().setLinearVelocity(0, UnitScale.toMeters(1400));

							player.setStatus(Player.PlayerStatus.jumping);
						}
					});

				}
				else
					contact.setEnabled(false);
			}
		});
	}

	@Override
	public void setCenteredPosition(float sx, float sy, float tileWidth, float tileHeight){
		// Anchors the bottom center at the tile's horizontal middle and at sy; tileHeight is not
		// used.
		setPosition(sx+tileWidth/2, sy, Align.bottom);
	}
}
