/*
 * Animated fire tile that sends the player into the pipe-enter routine when touched. Its 45 by 60
 * sensor body only reports contact, so the player passes through rather than landing on it.
 */
package com.lanrario.g.jm2.actor.g.obstacle;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.actor.physics.StaticBodyActor;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import p.sunmes.les.actor.animation.FrameAnimation;
import p.sunmes.les.common.ActorUtil;

import java.util.ArrayList;
import java.util.List;

public final class FireHazard extends StaticBodyActor
{
	private FrameAnimation animation;

	public FireHazard(World world, TextureRegion textureRegion)
	{
		super(world, textureRegion);

		contactType = ContactType.StageAirLandPhysic;

		setSize(45, 60);

		List<TextureRegion> frames = new ArrayList<TextureRegion>();
		// Builds the three frame paths by number. At 0.05 s per frame, the loop repeats every 0.15
		// s.
		for(int i=1; i<=3; i++)
			frames.add(ActorUtil.loadRegion(Helpers.format("gfx/huoba%d.png", i)));
		animation = new FrameAnimation();
		animation.setFrames(frames, 0.05f);
		addActor(animation);
		animation.setLoop(true);
		// Keeps the animation actor attached so the loop keeps drawing.
		animation.setRemoveOnFinish(false);
		// Centered 5 units left of and below the body's center.
		animation.setPosition(getWidth() / 2 - 5, getHeight() / 2 - 5, Align.center);
	}

	@Override
	public void initBody()
	{
		super.initBody();

		fixture.setSensor(true);
		body.setType(BodyDef.BodyType.StaticBody);
	}

	@Override
	protected void initListeners()
	{
		contactListeners.add(new TypedContactListener(ContactType.Player)
		{
			@Override
			public void onBeginContact(ContactBody otherBody, Contact contact)
			{
				((Player)otherBody).schedulePipeEnter();
			}
		});
	}
}
