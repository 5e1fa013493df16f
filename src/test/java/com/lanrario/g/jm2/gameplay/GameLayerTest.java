package com.lanrario.g.jm2.gameplay;

import static com.lanrario.g.jm2.dialog.Screens.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

import com.lanrario.g.jm2.GameHarness;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.data.types.LevelTargetType;
import com.lanrario.g.jm2.dialog.GameOverDialog;
import com.lanrario.g.jm2.dialog.ResultDialog2;
import com.lanrario.g.jm2.dialog.ReviveDialog;
import com.lanrario.g.jm2.state.GameState;
import com.lanrario.g.jm2.state.SaveManager;

import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.resources.StageHolder;

/** Level 1 played in the running game: the run, its targets, the end, the water and the revive. */
public class GameLayerTest {
	@After
	public void reset() throws Exception {
		resetProgress();
	}

	@Test
	public void theMonkeyRunsByItselfCountsTheTargetsAndTheEndSavesStarsAndBananas() throws Exception {
		GameLayer layer = play(1);
		Player player = find(layer, Player.class);
		int banked = GameHarness.call(() -> SaveManager.getDefaultData().getIntValue());
		// just past the fire, a tap jumps the rolling wheel; the vine swings it over the pond, then
		// bananas lie before the end
		moveTo(player, 2900, 200);
		GameHarness.waitFor(() -> player.getX() > 2970, 60);
		GameHarness.run(() -> {
			StageHolder.stage.touchDown(640, 360, 0, 0);
			StageHolder.stage.touchUp(640, 360, 0, 0);
		});
		int before = GameState.targetCounts[LevelTargetType.Banana.ordinal()];
		GameHarness.waitFor(() -> GameState.targetCounts[LevelTargetType.Banana.ordinal()] > before, 400);
		// the first count on the HUD is the banana target's
		GlyphText count = find(layer.hudLayer, GlyphText.class);
		Field text = GlyphText.class.getDeclaredField("text");
		text.setAccessible(true);
		Object[] hud = GameHarness.call(() -> new Object[] {GameState.targetCounts[LevelTargetType.Banana.ordinal()] + "/15", text.get(count)});
		assertEquals(hud[0], hud[1]);

		shown(layer, ResultDialog2.class);
		assertEquals(1, GameState.targetCounts[LevelTargetType.Vine.ordinal()]);
		// one star for the end and one for the vine; 15 bananas are not met
		assertEquals(2, SaveManager.getProgress().getCount(1));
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

		moveTo(player, 3450, 200);
		tap(image(shown(layer, ReviveDialog.class), "dialog/guanbi.png"));
		assertNotNull(shown(layer, GameOverDialog.class));
	}
}
