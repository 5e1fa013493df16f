/*
 * Plays levels in the shared game window through the Screens helpers and checks the pause, revive,
 * game-over, level-cleared and gift dialogs by tapping their pictures as a player would. Progress
 * is reset after each test, so saved bananas or stars don't carry into the next one.
 */
package com.lanrario.g.jm2.dialog;

import static com.lanrario.g.jm2.dialog.Screens.*;
import static org.junit.Assert.*;

import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanrario.g.jm2.GameHarness;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.actor.shop.SkillButton;
import com.lanrario.g.jm2.gameplay.GameLayer;
import com.lanrario.g.jm2.gameplay.MenuScreen;
import com.lanrario.g.jm2.state.GameState;
import com.lanrario.g.jm2.state.SaveManager;

/** The dialogs of a running level, brought up and answered as a player does. */
public class InGameDialogsTest {
	@After
	public void reset() throws Exception {
		resetProgress();
	}

	@Test
	public void pauseFreezesTheLevelThenResumesRetriesOrGoesToTheMenu() throws Exception {
		GameLayer layer = play(1);
		Player player = find(layer, Player.class);
		tap(image(layer, "dialog/zanting.png"));
		PauseDialog pause = find(layer, PauseDialog.class);
		float x = player.getX();
		// With the pause dialog up, ten frames must leave the player's x unchanged.
		GameHarness.frames(10);
		assertEquals(x, player.getX(), 0);

		tap(pause.continueButton);
		assertFalse(pause.isVisible());
		GameHarness.waitFor(() -> player.getX() > x, 60);

		tap(image(layer, "dialog/zanting.png"));
		tap(pause.retryButton);
		// Retry brings a new GameLayer for the same level id.
		assertTrue(next(layer) instanceof GameLayer);
		assertEquals(1, GameState.levelId);

		layer = play(1);
		tap(image(layer, "dialog/zanting.png"));
		tap(find(layer, PauseDialog.class).menuButton);
		assertTrue(next(layer) instanceof MenuScreen);
	}

	@Test
	public void aFallOffersAReviveForBananasWhileTheCountdownRuns() throws Exception {
		GameLayer layer = play(1);
		Player player = find(layer, Player.class);
		// 650 bananas before the fall; the 50 left afterwards put the revive's price at 600.
		GameHarness.run(() -> SaveManager.getDefaultData().setValue(650));
		// At y -500 px the player is below the level, which brings up the revive dialog.
		moveTo(player, player.getX(), -500);
		ReviveDialog revive = shown(layer, ReviveDialog.class);
		// Tapped only once the countdown is below 4, so this checks that reviving works while the
		// countdown runs.
		GameHarness.waitFor(() -> revive.countdown < 4, 600);

		tap(image(revive, "dialog/daojufuhuo-anniu.png"));
		assertEquals(50, SaveManager.getDefaultData().getIntValue());
		assertFalse(revive.isVisible());
		assertNull(find(layer, GameOverDialog.class));
		// back on its feet at the start and running
		GameHarness.waitFor(() -> player.getY() > 0 && player.getX() > 200, 200);
	}

	@Test
	public void closingTheReviveOrLettingItRunOutEndsTheGameThatRetriesOrGoesToTheMenu() throws Exception {
		GameLayer layer = play(2);
		Player player = find(layer, Player.class);
		// With no bananas, the test leaves the revive dialog alone and waits up to 1200 frames for
		// GameOverDialog to show.
		GameHarness.run(() -> SaveManager.getDefaultData().setValue(0));
		moveTo(player, player.getX(), -500);
		ReviveDialog revive = shown(layer, ReviveDialog.class);
		// left alone, the countdown runs out
		GameOverDialog over = shown(layer, GameOverDialog.class);
		assertFalse(revive.isVisible());
		tap(over.retryButton);
		assertTrue(next(layer) instanceof GameLayer);
		assertEquals(2, GameState.levelId);

		GameLayer again = play(1);
		Player runner = find(again, Player.class);
		moveTo(runner, runner.getX(), -500);
		// closed at once
		tap(image(shown(again, ReviveDialog.class), "dialog/guanbi.png"));
		tap(shown(again, GameOverDialog.class).menuButton);
		assertTrue(next(again) instanceof MenuScreen);
	}

	@Test
	public void passingTheLevelEndShowsTheStarsAndGoesOnToTheNextLevelOrTheMenu() throws Exception {
		GameLayer layer = play(1);
		// At x 100000 px the player is past the end of the level, which brings up
		// LevelClearedDialog.
		moveTo(find(layer, Player.class), 100000, 300);
		LevelClearedDialog result = shown(layer, LevelClearedDialog.class);
		// The stars saved for level 1 must match the number of xinxin pictures in the dialog.
		int stars = SaveManager.getProgress().getCount(1);
		assertTrue(stars > 0);
		assertEquals(stars, images(result, "dialog/xinxin.png").size());
		tap(result.nextButton);
		assertTrue(next(layer) instanceof GameLayer);
		assertEquals(2, GameState.levelId);

		layer = play(2);
		moveTo(find(layer, Player.class), 100000, 300);
		tap(shown(layer, LevelClearedDialog.class).menuButton);
		assertTrue(next(layer) instanceof MenuScreen);
	}

	@Test
	public void theGiftOfTheLevelIntroMakesTheChosenSkillFree() throws Exception {
		GameHarness.startGame();
		resetProgress();
		// The layer is opened directly rather than through play(), so the gift box can be tapped
		// instead of the start button.
		GameState.levelId = 1;
		GameLayer layer = open(new GameLayer());
		GiftBoxDialog intro = shown(layer, GiftBoxDialog.class);
		tap(intro.giftBase);
		assertNotNull(GameState.itemType);
		GameHarness.waitFor(() -> !intro.isVisible(), 600);
		List<SkillButton> skills = GameHarness.call(() -> visible(layer, SkillButton.class));
		assertEquals(4, skills.size());
		for (SkillButton b : skills) {
			Label count = GameHarness.call(() -> first(b, Label.class));
			// Only the skill whose item type matches the gift shows a Free label; every other
			// button has no label or different text.
			assertEquals(b.getItemType() == GameState.itemType, count != null && "Free".contentEquals(count.getText()));
		}
	}
}
