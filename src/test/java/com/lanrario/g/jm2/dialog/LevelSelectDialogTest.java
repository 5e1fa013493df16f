/*
 * Opens the level select from the menu on reset progress and checks that level 1 is open and level
 * 2 locked. Two stars on level 1 unlock level 2 once the page is redrawn, and tapping level 2
 * starts it. The finally block resets progress so the shared game is left as on a first start.
 */
package com.lanrario.g.jm2.dialog;

import static com.lanrario.g.jm2.dialog.Screens.*;
import static org.junit.Assert.*;

import org.junit.Test;

import com.lanrario.g.jm2.GameHarness;
import com.lanrario.g.jm2.gameplay.GameLayer;
import com.lanrario.g.jm2.gameplay.MenuScreen;
import com.lanrario.g.jm2.state.GameState;
import com.lanrario.g.jm2.state.SaveManager;

public class LevelSelectDialogTest {

	@Test
	public void aLevelOpensOnceTheOneBeforeHasStarsAndStartsWhenTapped() throws Exception {
		GameHarness.startGame();
		resetProgress();
		try {
			MenuScreen menu = open(new MenuScreen());
			tap(image(menu, "dialog/play-anniu.png"));
			LevelSelectDialog select = find(menu, LevelSelectDialog.class);
			// One guanka-di1 and one guanka-di2 here; after level 1 gets stars there are two
			// guanka-di1 and none of the other, which marks guanka-di1 as an open level.
			assertEquals(1, images(select, "dialog/guanka-di1.png").size());
			assertEquals(1, images(select, "dialog/guanka-di2.png").size());
			assertEquals(0, images(select, "dialog/xinxin.png").size());

			// level 1 passed with two stars; turning the page draws it again
			GameHarness.run(() -> SaveManager.getProgress().levelCounts.put(1, 2));
			tap(images(select, "dialog/fanye.png").get(1));
			assertEquals(2, images(select, "dialog/guanka-di1.png").size());
			assertEquals(0, images(select, "dialog/guanka-di2.png").size());
			assertEquals(2, images(select, "dialog/xinxin.png").size());

			tap(images(select, "dialog/guanka-di1.png").get(1));
			assertTrue(next(menu) instanceof GameLayer);
			assertEquals(2, GameState.levelId);
		} finally {
			resetProgress();
		}
	}
}
