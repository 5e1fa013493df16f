/*
 * Static stone obstacle whose box body is swapped for two edge fixtures: a top edge tagged as
 * landable ground and a left edge tagged with the block itself. A Player listener in pre-solve
 * kills the player on a side hit, choosing a death animation or die() by how much the two overlap
 * vertically. DestroyAction hides the block, drops its body and scatters stone debris images with
 * projectile motion.
 */
package com.lanrario.g.jm2.actor.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanrario.g.jm2.data.BoundedContactBody;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.map.UnitScale;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.action.ProjectileAction;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.common.RandomUtil;
import p.sunmes.les.resources.AudioPlayer;

public class StoneBlock extends PhysicActor {

	private Fixture landFixture;

	public StoneBlock(World world, TextureRegion stoneTex) {
		super(world);
		contactType = ContactType.Obstacle;
	}

	@Override
	public final void initBody() {
		// Uses the actor's current position and size, which must be set before initBody.
		createBoxBody(getX(), getY(), getWidth(), getHeight());

		body.setType(BodyDef.BodyType.StaticBody);
		// The box fixture only served to create the body; removing it leaves just the edges below.
		body.destroyFixture(fixture);
		FixtureDef def = new FixtureDef();
		EdgeShape bs = new EdgeShape();
		float hw = UnitScale.toMeters(getWidth()) / 2;
		// Adding 2 pixels to the height makes both edges reach 1 pixel past the block's top and
		// bottom.
		float hh = UnitScale.toMeters(getHeight() + 2) / 2;

		// Top edge: the surface the player can land on.
		bs.set(-hw, hh, hw, hh);
		// Ghost vertices three half-widths out on each side let Box2D smooth contacts along the
		// top edge.
		bs.setVertex0(-hw * 3, hh);
		bs.setVertex3(hw * 3, hh);
		def.shape = bs;

		landFixture = body.createFixture(def);

		// StageAirLandPhysic is a landing type in PhysicActor, so ground sensors on this edge
		// count as grounded; the rectangle is the block's top in pixels.
		landFixture.setUserData(new BoundedContactBody(
				ContactType.StageAirLandPhysic, new Rectangle(getX(), getY()
						+ getHeight(), getWidth(), 0)));
		fixture = landFixture;

		// Left edge: the blocking side.
		bs.set(-hw, -hh, -hw, hh);
		// The side edge reuses the definition without ghost vertices, and fixture ends up pointing
		// at this edge.
		bs.setHasVertex0(false);
		bs.setHasVertex3(false);
		fixture = body.createFixture(def);

		fixture.setUserData(this);

		bs.dispose();
	}

	@Override
	protected final void initListeners() {
		contactListeners.add(new TypedContactListener(ContactType.Player) {
			@Override
			public final void onPreSolve(ContactBody data, Contact contact,
					Manifold oldManifold) {
				// Only contacts whose manifold normal is within about 26 degrees of negative x
				// count as side hits; others, such as landing on top, are ignored.
				if (oldManifold.getLocalNormal().x <= -0.9f) {
					Player player = ((Player) data);
					// Vertical overlap in pixels, e.g. block 0 to 100 and player 60 to 120 give
					// 40, which is 0.67 of the player and 0.4 of the block, below 0.7 in both, so
					// die() is called.
					float overlap = Math.min(
							getY() + getHeight(),
							player.getY()
									+ player.getHeight()) - Math.max(getY(), player.getY());

					boolean fullOverlap = overlap / player.getHeight() >= 0.7f;
					fullOverlap = fullOverlap
							|| overlap / getHeight() >= 0.7f;
					if (fullOverlap) {
						// Flashing players are spared, and a player already in deadAnimation gets
						// no second DeadAction.
						if (!player.isFlashing()
								&& player.status != Player.PlayerStatus.deadAnimation) {
							player.setStatus(Player.PlayerStatus.deadAnimation);
							player.addAction(player.new DeadAction());
						}
					} else if (!player.isFlashing()) {
						player.die();
					}
				}
			}

		});
	}

	final class DestroyAction extends CallAction {
		@Override
		public final void invoke() {
			// The block stays in its parent, only hidden.
			setVisible(false);
			destroyBody();
			spawnStones();
		}
	}

	public void spawnStones() {
		AudioPlayer.getInstance().playSound("mfx/stone_block.mp3");
		Image test = ActorUtil.loadImage("gfx/shitou2.png");
		// The first image is loaded only to measure it; the count is the block area over the image
		// area.
		int numStone = (int) (getWidth() * getHeight() / (test.getWidth() * test
				.getHeight()));
		// The counter runs from numStone - 2 to numStone + 3, so each pass spawns six stones
		// whatever numStone is.
		for (int i = numStone - 2; i < numStone + 4; i++) {
			Image stone = ActorUtil.loadImage("gfx/shitou2.png");
			// Debris goes into the parent, so the block must still be attached.
			getParent().addActor(stone);
			// The random offset keeps each stone inside the block's rectangle when the stone is
			// smaller than the block.
			stone.setPosition(getX()
					+ RandomUtil.randomFloat(0, getWidth() - stone.getWidth()),
					getY()
							+ RandomUtil.randomFloat(0,
									getHeight() - stone.getHeight()));
			stone.addAction(Actions.sequence(new ProjectileAction(RandomUtil
					.randomFloat(10f, 30f), RandomUtil.randomFloat(10f, 30f))));
		}

		// The second pass repeats the first with the other stone image.
		test = ActorUtil.loadImage("gfx/shitou3.png");
		numStone = (int) (getWidth() * getHeight() / (test.getWidth() * test
				.getHeight()));
		for (int i = numStone - 2; i < numStone + 4; i++) {
			Image stone = ActorUtil.loadImage("gfx/shitou3.png");
			getParent().addActor(stone);
			stone.setPosition(getX()
					+ RandomUtil.randomFloat(0, getWidth() - stone.getWidth()),
					getY()
							+ RandomUtil.randomFloat(0,
									getHeight() - stone.getHeight()));
			stone.addAction(Actions.sequence(new ProjectileAction(RandomUtil
					.randomFloat(10f, 30f), RandomUtil.randomFloat(10f, 30f))));
		}
	}
}
