/*
 * Loads tmx/level_1.tmx through LevelLoader on the window thread after loading the config tables
 * as MainGame does. It then checks the map width, the ground zones, the first revive point, the
 * bodies MapPhysicsActor builds and the elements spawned into a Group. All counts come from the
 * shipped level file, so editing the map changes them.
 */
package com.lanrario.g.jm2.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lanrario.g.jm2.GameHarness;
import com.lanrario.g.jm2.actor.g.obstacle.RollingWheel;
import com.lanrario.g.jm2.actor.item.BananaPickup;
import com.lanrario.g.jm2.actor.physics.ContactWorld;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.data.config.LevelConfig;
import com.lanrario.g.jm2.data.config.MapElemConfig;
import com.lanrario.g.jm2.data.elements.MapElement;
import com.lanrario.g.jm2.data.types.MapElemStageZoneType;
import com.lanrario.g.jm2.map.MapLoader;
import com.lanrario.g.jm2.map.UnitScale;
import com.lanrario.jm2.actor.MapPhysicsActor;

import p.sunmes.les.resources.ConfigLoader;
import p.sunmes.les.resources.GameAssets;
import p.sunmes.les.resources.StageHolder;

public class LevelLoaderTest {

	@Test
	public void levelOneGivesTheZonesAndElementsOfItsLayers() throws Exception {
		GameHarness.run(() -> {
			// set up as MainGame does
			GameAssets.prefixResourceDir = true;
			GameAssets.resourceDir = "resource";
			GameAssets.useFreeType = false;
			ConfigLoader.encrypted = true;
			if (StageHolder.stage == null) StageHolder.stage = new Stage();
			ConfigLoader.getInstance().register("config/mapElem.txt", MapElemConfig.class);
			ConfigLoader.getInstance().register("config/levelConfig.txt", LevelConfig.class);
			ConfigLoader.getInstance().loadAll();

			LevelLoader level = new LevelLoader(new MapLoader().load("tmx/level_1.tmx"));
			// Sizes are in 48 px tiles: 85 tiles give 4080 px.
			assertEquals(85 * 48, level.getMapWidth(), 0);
			// land1: ground, a pool and ground again; land2: a slow-down strip and a ledge
			int[] zones = new int[MapElemStageZoneType.values().length];
			for (MapElement zone : level.getGroundZones()) zones[zone.zoneType.ordinal()]++;
			// One count per MapElemStageZoneType in ordinal order: two zones of the first type and
			// one of each other type, five in all.
			assertEquals("[2, 1, 1, 1]", java.util.Arrays.toString(zones));
			// The ledge is the fifth and last zone in the list.
			MapElement ledge = level.getGroundZones().get(4);
			assertEquals(MapElemStageZoneType.AirStageLand, ledge.zoneType);
			assertEquals(43 * 48, ledge.x, 0);
			assertEquals(8 * 48, ledge.y, 0);
			assertEquals(5 * 48, ledge.width, 0);
			assertEquals(new Vector2(26 * 48, 3 * 48), level.getRevivePoints().get(0));

			ContactWorld w = new ContactWorld();
			new MapPhysicsActor(level, null, w.world).createBodies();
			// As many bodies as ground zones, five.
			assertEquals(5, w.world.getBodyCount());
			Group layer = new Group();
			level.spawnElements(w.world, layer, 0, 0, new Player(w.world));
			assertEquals(34, layer.getChildren().size);
			// Spawning adds 34 bodies, as many as the actors it places.
			assertEquals(5 + 34, w.world.getBodyCount());
			int bananas = 0;
			// Counts bananas and, for each RollingWheel, converts the body's x from meters back to
			// pixels and requires it within 1 px of the picture's horizontal centre.
			for (Actor a : layer.getChildren()) {
				if (a instanceof BananaPickup) bananas++;
				// the wheel's body sits on its picture
				if (a instanceof RollingWheel) assertEquals(a.getX() + a.getWidth() / 2,
						UnitScale.toPixels(((RollingWheel) a).getBody().getPosition().x), 1);
			}
			// 20 of the 34 spawned actors are banana pickups.
			assertEquals(20, bananas);
		});
	}
}
