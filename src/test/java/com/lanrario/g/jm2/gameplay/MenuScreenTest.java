/*
 * Checks that the menu's music and sound buttons flip the saved setting, show or hide the matching
 * off icon and write the new value to the save file on disk. The game is started once, then two
 * menus are opened in turn, so the second starts from the values the first one left and its taps
 * turn them back.
 */
package com.lanrario.g.jm2.gameplay;

import static com.lanrario.g.jm2.dialog.Screens.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.JsonReader;
import com.lanrario.g.jm2.GameHarness;
import com.lanrario.g.jm2.state.SaveManager;

public class MenuScreenTest {

	@Test
	public void theMusicAndSoundTogglesFlipTheFlagAndTheOffIconAndAreSaved() throws Exception {
		GameHarness.startGame();
		// the second menu reads the choices back, and its toggles turn them back
		for (int round = 0; round < 2; round++) {
			// A new menu each round, so its icons have to match the progress saved by the round
			// before.
			MenuScreen menu = open(new MenuScreen());
			toggle(menu, "dialog/yinyue-anniu.png", menu.musicOffIcon, "isr", () -> SaveManager.getProgress().musicOn);
			toggle(menu, "dialog/yinxiao-anniu.png", menu.sfxOffIcon, "iss", () -> SaveManager.getProgress().soundOn);
		}
	}

	private static void toggle(MenuScreen menu, String button, Image offIcon, String key, Callable<Boolean> on)
			throws Exception {
		// The off icon is visible exactly when the flag is off; for example, music on means the
		// icon is hidden, and after the tap the flag is false and the icon shows.
		boolean was = on.call();
		assertEquals(was, !offIcon.isVisible());
		tap(image(menu, button));
		assertEquals(!was, on.call());
		assertEquals(was, offIcon.isVisible());
		// The save file is parsed afresh under the given key, so this checks what reached the
		// disk, not just the progress held in memory.
		assertEquals(!was, GameHarness.call(() -> new JsonReader()
				.parse(Gdx.files.absolute(Gdx.files.getLocalStoragePath() + "/save.js.dat")).getBoolean(key)));
	}
}
