package com.lanrario.g.jm2.dialog;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanrario.g.jm2.GameHarness;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.gameplay.GameLayer;
import com.lanrario.g.jm2.map.UnitScale;
import com.lanrario.g.jm2.state.GameState;
import com.lanrario.g.jm2.state.LayerManager;
import com.lanrario.g.jm2.state.SaveManager;
import com.lanrario.game.jm2.screen.DialogStack;

import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.StageHolder;

/** Steps the screen tests share in the one running game: open a layer, find a picture, tap it. */
public final class Screens {
	private Screens() {
	}

	/** Switches the running game to the layer and waits until the fade over it has gone. */
	public static <T extends DialogStack> T open(T layer) throws Exception {
		GameHarness.startGame();
		GameHarness.run(() -> LayerManager.switchTo(layer));
		// Up to 300 frames for the layer to be on top and the stage settled.
		GameHarness.waitFor(() -> LayerManager.peek() == layer && settled(), 300);
		return layer;
	}

	/** Waits for the layer that replaces the given one. */
	public static DialogStack next(DialogStack old) throws Exception {
		GameHarness.waitFor(() -> LayerManager.peek() != old && settled(), 300);
		return LayerManager.peek();
	}

	private static boolean settled() {
		// An Image right under the stage root counts as the fade; with none left the screen is
		// settled.
		for (Actor a : StageHolder.stage.getActors()) if (a instanceof Image) return false;
		return true;
	}

	/**
	 * Opens the level as the level select does, on a first start's progress with the tutorial
	 * seen, starts it from the level-intro dialog and waits until the target banner has gone.
	 */
	public static GameLayer play(int level) throws Exception {
		GameHarness.startGame();
		resetProgress();
		// Set after the reset, which clears the strings.
		GameHarness.run(() -> SaveManager.getProgress().strings.put("userGuide_saveCheck", "false"));
		GameState.levelId = level;
		GameLayer layer = open(new GameLayer());
		GiftBoxDialog intro = shown(layer, GiftBoxDialog.class);
		tap(image(intro, "dialog/start.png"));
		// Both the intro hidden and no target dialog visible.
		GameHarness.waitFor(() -> !intro.isVisible() && first(layer, LevelTargetDialog.class) == null, 600);
		return layer;
	}

	/** Puts the saved progress back as a first start leaves it: no stars, items or bananas. */
	public static void resetProgress() throws Exception {
		GameHarness.run(() -> {
			SaveManager.getProgress().levelCounts.clear();
			SaveManager.getProgress().dataByKey.clear();
			SaveManager.getProgress().strings.clear();
			// Saved, so the stored progress is cleared too.
			SaveManager.save();
		});
	}

	/** The visible pictures under root drawn from the file, in drawing order. */
	public static List<Image> images(Group root, String path) throws Exception {
		return GameHarness.call(() -> {
			// Matched by texture: every picture on the file's texture counts, whatever its region.
			Texture t = ActorUtil.loadRegion(path).getTexture();
			List<Image> found = new ArrayList<Image>();
			for (Image a : visible(root, Image.class)) {
				if (a.getDrawable() instanceof TextureRegionDrawable
						&& ((TextureRegionDrawable) a.getDrawable()).getRegion().getTexture() == t)
					found.add(a);
			}
			return found;
		});
	}

	public static Image image(Group root, String path) throws Exception {
		// The first in drawing order; fails on get when there is none.
		return images(root, path).get(0);
	}

	public static <T> T find(Group root, Class<T> type) throws Exception {
		// Read on the game thread; null when none is visible.
		return GameHarness.call(() -> first(root, type));
	}

	/** Waits until an actor of the type shows under root, and returns it. */
	public static <T> T shown(Group root, Class<T> type) throws Exception {
		// Up to 1200 frames, then read again on the game thread.
		GameHarness.waitFor(() -> first(root, type) != null, 1200);
		return find(root, type);
	}

	/** Moves the player's body to the point, in pixels, as if it had run or fallen there. */
	public static void moveTo(Player player, float x, float y) throws Exception {
		// Only the place changes; the angle is set to 0 and the speed kept.
		GameHarness.run(() -> player.getBody().setTransform(UnitScale.toMeters(x), UnitScale.toMeters(y), 0));
	}

	/** The first visible actor of the type under root, or null; on the game thread. */
	public static <T> T first(Group root, Class<T> type) {
		List<T> found = visible(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The actors of the type under root that are shown, in drawing order; on the game thread. */
	public static <T> List<T> visible(Group root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Actor a : root.getChildren().toArray()) {
			// A hidden actor hides its whole subtree, so its children are skipped too.
			if (!a.isVisible()) continue;
			if (type.isInstance(a)) found.add(type.cast(a));
			// A Group of the type is both returned and searched.
			if (a instanceof Group) found.addAll(visible((Group) a, type));
		}
		return found;
	}

	/** Presses and releases a finger on the actor's centre through the stage. */
	public static void tap(Actor a) throws Exception {
		GameHarness.run(() -> {
			Vector2 p = StageHolder.stage.stageToScreenCoordinates(
					a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
			// Pointer 0, button 0.
			StageHolder.stage.touchDown((int) p.x, (int) p.y, 0, 0);
			StageHolder.stage.touchUp((int) p.x, (int) p.y, 0, 0);
		});
	}
}
