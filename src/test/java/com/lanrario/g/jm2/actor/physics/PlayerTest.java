/*
 * Drives a Player in a ContactWorld on the window thread: running right onto an air platform that
 * it jumps up through, and dying on entering water. The class setup applies MainGame's asset
 * settings, mutes sound and makes sure a Stage exists; EnemyBaseTest calls the same two static
 * methods.
 */
package com.lanrario.g.jm2.actor.physics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lanrario.g.jm2.GameHarness;
import com.lanrario.g.jm2.data.types.ContactType;

import p.sunmes.les.resources.AudioPlayer;
import p.sunmes.les.resources.GameAssets;
import p.sunmes.les.resources.StageHolder;

public class PlayerTest {

	@BeforeClass
	public static void assets() throws Exception {
		// the settings MainGame starts with
		GameAssets.prefixResourceDir = true;
		GameAssets.resourceDir = "resource";
		GameAssets.useFreeType = false;
		// no sounds are loaded here
		AudioPlayer.getInstance().disableSound();
		GameHarness.run(() -> {
			// Reuses a stage another test or the running game already made instead of replacing
			// it.
			if (StageHolder.stage == null) StageHolder.stage = new Stage();
		});
	}

	@AfterClass
	public static void sound() {
		AudioPlayer.getInstance().enableSound();
	}

	private static Player player(ContactWorld w, float x, float y) {
		Player p = new Player(w.world);
		new Group().addActor(p);
		p.setPosition(x, y);
		p.initBody();
		// Set so the run goes toward increasing x, which the position checks rely on.
		p.getJumpState().setMovingLeft(false);
		return p;
	}

	@Test
	public void runsRightJumpsUpThroughAnAirPlatformAndLandsOnIt() throws Exception {
		GameHarness.run(() -> {
			ContactWorld w = new ContactWorld();
			w.zone(ContactType.StagePhysic, 0, 0, 3000, 100, false);
			w.zone(ContactType.StageAirLandPhysic, 300, 190, 600, 10, false);
			Player p = player(w, 50, 100);
			w.run(p, 30);
			assertTrue(p.getJumpState().isGrounded());
			// From x 50 to about 300 in 30 frames (0.5 s) implies a running speed near 500 px/s.
			assertEquals(300, p.getX(), 15);

			p.jump();
			w.run(p, 10);
			assertEquals(Player.PlayerStatus.jumping, p.getStatus());
			// The platform spans y 190 to 200, so being above 200 after 10 frames means the player
			// passed up through it.
			assertTrue(p.getY() > 200);
			w.run(p, 60);
			assertTrue(p.getJumpState().isGrounded());
			assertEquals(Player.PlayerStatus.runing, p.getStatus());
			// Within 3 px of y 200, the platform's top, rather than the ground at 100.
			assertEquals(200, p.getY(), 3);
		});
	}

	@Test
	public void waterKillsOnEntering() throws Exception {
		GameHarness.run(() -> {
			ContactWorld w = new ContactWorld();
			w.zone(ContactType.StagePhysic, 0, 0, 300, 100, false);
			// A sensor from y -400 to 60 that starts at x 300, where the ground ends, so the
			// player falls straight into it.
			w.zone(ContactType.StageWater, 300, -400, 1000, 460, true);
			Player p = player(w, 100, 100);
			// off the ledge after 0.4 s, in the water after about 0.6 s
			w.run(p, 45);
			assertTrue(p.isInPipe());
			assertEquals(Player.PlayerStatus.deadAnimation, p.getStatus());
		});
	}
}
