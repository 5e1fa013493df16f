package com.lanrario.g.jm2.gameplay;

import static com.lanrario.g.jm2.dialog.Screens.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

import com.lanrario.g.jm2.GameHarness;
import com.lanrario.g.jm2.actor.enemy.Yeti;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.data.types.LevelTargetType;
import com.lanrario.g.jm2.dialog.GameOverDialog;
import com.lanrario.g.jm2.dialog.LevelClearedDialog;
import com.lanrario.g.jm2.dialog.ReviveDialog;
import com.lanrario.g.jm2.state.GameState;
import com.lanrario.g.jm2.state.SaveManager;

import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.resources.StageHolder;

/**
 * Levels played in the running game: the run, its targets, the end, the water and the revive, and
 * level 2 by taps alone.
 */
public class GameLayerTest {
	@After
	public void reset() throws Exception {
		resetProgress();
	}

	@Test
	public void theMonkeyRunsByItselfCountsTheTargetsAndTheEndSavesStarsAndBananas() throws Exception {
		GameLayer layer = play(1);
		Player player = find(layer, Player.class);
		// Bananas saved before this run, to add the run's score to.
		int banked = GameHarness.call(() -> SaveManager.getDefaultData().getIntValue());
		// just past the fire, a tap jumps the rolling wheel; the vine swings it over the pond, then
		// bananas lie before the end
		moveTo(player, 2900, 200);
		// Up to 60 frames to pass x 2970; the tap that follows is the jump over the wheel.
		GameHarness.waitFor(() -> player.getX() > 2970, 60);
		GameHarness.run(() -> {
			StageHolder.stage.touchDown(640, 360, 0, 0);
			StageHolder.stage.touchUp(640, 360, 0, 0);
		});
		int before = GameState.targetCounts[LevelTargetType.Banana.ordinal()];
		GameHarness.waitFor(() -> GameState.targetCounts[LevelTargetType.Banana.ordinal()] > before, 400);
		// the first count on the HUD is the banana target's
		GlyphText count = find(layer.hudLayer, GlyphText.class);
		// The HUD text is a private field of GlyphText, read by reflection.
		Field text = GlyphText.class.getDeclaredField("text");
		text.setAccessible(true);
		// Read together on the game thread, so the count and the HUD text come from the same
		// frame.
		Object[] hud = GameHarness.call(() -> new Object[] {GameState.targetCounts[LevelTargetType.Banana.ordinal()] + "/15", text.get(count)});
		assertEquals(hud[0], hud[1]);

		shown(layer, LevelClearedDialog.class);
		assertEquals(1, GameState.targetCounts[LevelTargetType.Vine.ordinal()]);
		// one star for the end and one for the vine; 15 bananas are not met
		assertEquals(2, SaveManager.getProgress().getCount(1));
		// The run's score is added to the bananas saved before it.
		assertEquals(banked + GameState.scoreData.getIntValue(), (int) GameHarness.call(() -> SaveManager.getDefaultData().getIntValue()));
	}

	@Test
	public void waterKillsOnEnteringAndTheReviveReturnsToTheLastRevivePointOrEndsTheGame() throws Exception {
		GameLayer layer = play(1);
		Player player = find(layer, Player.class);
		// past the first revive point at x 1248, then over the pond
		moveTo(player, 1300, 180);
		GameHarness.frames(5);
		moveTo(player, 3450, 200);
		GameHarness.waitFor(() -> player.getStatus() == Player.PlayerStatus.deadAnimation, 60);
		// on entering: still in the upper half of the 96 high pond
		assertTrue(player.getY() > 48);
		ReviveDialog revive = shown(layer, ReviveDialog.class);
		GameHarness.run(() -> SaveManager.getDefaultData().setValue(600));
		tap(image(revive, "dialog/daojufuhuo-anniu.png"));
		// back at that revive point, running on
		assertEquals(1248, GameHarness.call(player::getX), 20);
		GameHarness.waitFor(() -> player.getX() > 1400 && player.getJumpState().isGrounded(), 60);

		// A second fall; closing the revive ends the game.
		moveTo(player, 3450, 200);
		tap(image(shown(layer, ReviveDialog.class), "dialog/guanbi.png"));
		assertNotNull(shown(layer, GameOverDialog.class));
	}

	@Test
	public void levelTwoIsPlayedToItsEndByTapsWithARevivePointHalfASecondBeforeTheTallPillar() throws Exception {
		GameLayer layer = play(2);
		Player player = find(layer, Player.class);
		GameHarness.run(() -> SaveManager.getDefaultData().setValue(600));
		// over the pond, the wooden pillar and the log, onto the leaf; no jump at the tall pillar
		tapAt(player, 420, 1100, 1580, 2060);
		tap(image(shown(layer, ReviveDialog.class), "dialog/daojufuhuo-anniu.png"));
		// 56 * 48 = 2688, the revive point before the tall pillar.
		assertEquals(2688, GameHarness.call(player::getX), 20);
		// the tall pillar, the plant, the slab and the fish pond; the yeti is jumped on when 300 ahead;
		// the spider is up when the monkey runs under it
		tapAt(player, 3020, 3575, 4080, 4700);
		Yeti yeti = shown(layer, Yeti.class);
		GameHarness.waitFor(() -> yeti.getX() - player.getX() <= 300, 600);
		// x 0 is already passed, so this taps at once.
		tapAt(player, 0);
		// ten taps free the monkey from the net, then a jump meets the yeti the net raised
		GameHarness.waitFor(() -> player.getStatus() == Player.PlayerStatus.stopedBySpiderNet, 300);
		// Ten immediate taps.
		tapAt(player, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		// The yeti the net raised is the last one visible in drawing order.
		Yeti raised = GameHarness.call(() -> visible(layer, Yeti.class).get(visible(layer, Yeti.class).size() - 1));
		GameHarness.waitFor(() -> raised.getX() - player.getX() <= 340, 600);
		tapAt(player, 0);
		shown(layer, LevelClearedDialog.class);
		assertEquals(3, SaveManager.getProgress().getCount(2));
	}

	/** Taps the screen once the monkey has run to each x in turn. */
	private static void tapAt(Player player, float... xs) throws Exception {
		for (float x : xs) {
			// Up to 600 frames for each x, one after another, so the xs must rise.
			GameHarness.waitFor(() -> player.getX() >= x, 600);
			GameHarness.run(() -> {
				StageHolder.stage.touchDown(640, 360, 0, 0);
				StageHolder.stage.touchUp(640, 360, 0, 0);
			});
		}
	}
}
