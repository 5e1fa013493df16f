package com.lanrario.g.jm2.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lanrario.g.jm2.GameHarness;
import com.lanrario.g.jm2.actor.physics.ContactWorld;
import com.lanrario.g.jm2.actor.physics.PhysicActor;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.data.config.LevelConfig;
import com.lanrario.g.jm2.data.config.MapElemConfig;
import com.lanrario.g.jm2.map.MapLoader;

import p.sunmes.les.resources.ConfigLoader;
import p.sunmes.les.resources.GameAssets;
import p.sunmes.les.resources.StageHolder;

/** The shipped tables and levels, read as MainGame and GameLayer read them. */
public class GameDataTest {

	@Test
	public void bothLevelsLoadAndTogetherBuildEveryElement() throws Exception {
		GameHarness.run(() -> {
			GameAssets.prefixResourceDir = true;
			GameAssets.resourceDir = "resource";
			GameAssets.useFreeType = false;
			// The tables are read with decryption on.
			ConfigLoader.encrypted = true;
			// Kept aside, since the elements below build on a stage of their own.
			Stage running = StageHolder.stage;
			Stage stage = StageHolder.stage = new Stage();
			ConfigLoader.getInstance().register("config/mapElem.txt", MapElemConfig.class);
			ConfigLoader.getInstance().register("config/levelConfig.txt", LevelConfig.class);
			ConfigLoader.getInstance().loadAll();
			// Two level rows; level 1's first target counts are 3 and 15.
			assertEquals(2, ConfigLoader.getInstance().getTable(LevelConfig.class).size());
			assertArrayEquals(new int[] {3, 15}, ConfigLoader.getInstance().get(LevelConfig.class, 1).getTargetCounts()[0]);

			Set<Class<?>> built = new HashSet<Class<?>>();
			for (int level = 1; level <= 2; level++) {
				LevelLoader data = new LevelLoader(new MapLoader().load("tmx/level_" + level + ".tmx"));
				// 15 tiles of 48 px, 720 px high.
				assertEquals(15 * 48, data.getMapHeight(), 0);
				ContactWorld w = new ContactWorld();
				Group layer = new Group();
				// Built at offset 0, 0 in a plain Group, so its children are exactly the spawned
				// actors.
				data.spawnElements(w.world, layer, 0, 0, new Player(w.world));
				// Only PhysicActor classes count, each class once across both levels.
				for (Actor a : layer.getChildren()) if (a instanceof PhysicActor) built.add(a.getClass());
			}
			// 6 collect items, 5 obstacles, 10 active elements and 4 monsters, no plain tile (the spider's
			// thread is an Image)
			assertEquals(25, built.size());
			// the target icons of the dialogs come from the tileset
			assertNotNull(LevelLoader.bananaDef);
			assertNotNull(LevelLoader.woodBuckerDef);
			assertNotNull(LevelLoader.woodBoxDef);
			assertNotNull(LevelLoader.bigLeafDef);
			assertNotNull(LevelLoader.jumpFlowerDef);
			// every picture the elements asked for was found
			assertNull(stage.getRoot().findActor("INFOLABELLL"));
			// the game the other tests share keeps its stage
			StageHolder.stage = running;
		});
	}
}
