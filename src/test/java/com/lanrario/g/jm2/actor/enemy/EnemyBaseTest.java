/*
 * Tests enemies in a bare ContactWorld stepped at 60 frames a second. In the first, a monster
 * walks left on ground and turns at a sensor sign; in the second, a plant chomps while the player
 * stands in front of it. The plant test runs on the window thread with the asset settings from
 * PlayerTest.assets() and turns sound back on afterwards.
 */
package com.lanrario.g.jm2.actor.enemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.lanrario.g.jm2.GameHarness;
import com.lanrario.g.jm2.actor.physics.ContactWorld;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.actor.physics.PlayerTest;
import com.lanrario.g.jm2.data.types.ContactType;

public class EnemyBaseTest {

	@Test
	public void walksLeftAndTurnsAtATurnBackSign() {
		ContactWorld w = new ContactWorld();
		w.zone(ContactType.StagePhysic, 0, 0, 2000, 100, false);
		w.zone(ContactType.EnemyMonsterTurnBackSign, 100, 100, 10, 100, true);
		EnemyBase monster = new EnemyBase(w.world);
		monster.setPosition(300, 100);
		monster.initBody();

		w.run(monster, 60);
		// From x 300 to about 200 in 60 frames (1 s) means a walking speed near 100 px/s, which is
		// also why the sign at x 110 is reached after about 1.9 s.
		assertEquals(200, monster.getX(), 15);
		// reaches the sign at x 110 after about 1.9 s, turns there and walks back right
		w.run(monster, 90);
		// A scale x of -1 marks the turned monster; after 150 frames in all, it has had roughly
		// 0.6 s of walking right from the sign, which puts it near 165 within 15 px.
		assertEquals(-1f, monster.getScaleX(), 0);
		assertEquals(165, monster.getX(), 15);
	}

	@Test
	public void aPlantChompsOnceWhileTheMonkeyStaysInFrontOfIt() throws Exception {
		PlayerTest.assets();
		try {
			GameHarness.run(() -> {
				ContactWorld w = new ContactWorld();
				ManEatingPlant plant = new ManEatingPlant(w.world);
				plant.setPosition(500, 100);
				Player player = new Player(w.world);
				player.setPosition(440, 100);
				plant.setPlayer(player);
				// the chomp's two frames last 0.05 s each
				w.run(plant, 6);
				Group chomp = (Group) plant.getChildren().peek();
				assertTrue(chomp.isVisible());
				assertTrue(chomp.getChild(1).isVisible());
			});
		} finally {
			// Re-enables the sound that assets() turned off, even when the step throws.
			PlayerTest.sound();
		}
	}
}
