/*
 * Lays a black 160-high strip across the dialog centre holding two rows, each a target icon and
 * its required count from the level's config. The constructor also queues the dialog's own exit: a
 * 1.4 s hold, a 0.3 s fade, then hide(). hide() runs the hide callback and removes the dialog from
 * its parent, so an instance is used once.
 */
package com.lanrario.g.jm2.dialog;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.game.jm2.screen.BaseDialog;
import com.lanrario.g.jm2.data.LevelLoader;
import com.lanrario.g.jm2.data.config.LevelConfig;
import com.lanrario.g.jm2.data.types.LevelTargetType;
import com.lanrario.g.jm2.state.GameState;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.ConfigLoader;

/**
 * Banner that shows the two targets of the level chosen by GameState.levelId, then fades out and
 * hides itself on its own.
 */
public final class LevelTargetDialog extends BaseDialog {
	private Image background;
	private Group content;
	
	public LevelTargetDialog() {
		final LevelTargetDialog dialog = this;
		createBackdrop();
		
		background = ActorUtil.createBackgroundImage();
		background.setColor(Color.BLACK);
		background.setSize(getWidth(), 160);
		addActor(background);
		background.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		
		
		content = new Group();
		addActor(content);
		// The content origin is the dialog centre, so the row positions below are offsets from it.
		content.setPosition(getWidth() / 2, getHeight() / 2);
		
		// each row holds a target type (1-based) and the required count
		int[][] targets = ConfigLoader.getInstance().get(LevelConfig.class, GameState.levelId).getTargetCounts();
		
		{
			// Type codes are 1-based, so code 1 picks values()[0]. A code of 0 or above the enum's
			// size throws. Only the first two rows are read.
			Image icon = createTargetIcon(LevelTargetType.values()[targets[0][0] - 1]);
			content.addActor(icon);
			icon.setSize(70, 70);
			icon.setScaling(Scaling.fit);
			// The first icon's bottom-right corner is at (-10, 5), just above centre. The second
			// row mirrors it below, with its top-right corner at (-10, -5).
			icon.setPosition(-10, 5, Align.bottomRight);
		
			GlyphText text = Helpers.createGlyphText();
			text.setText(Helpers.format("x%d", targets[0][1]));
			content.addActor(text);
			text.setAlignment(Align.left);
			// The count text starts 15 right of the icon and is centred on it vertically.
			text.setPosition(icon.getX() + icon.getWidth() + 15, icon.getY() + icon.getHeight() / 2, Align.left);
		}
		
		{
			Image icon = createTargetIcon(LevelTargetType.values()[targets[1][0] - 1]);
			content.addActor(icon);
			icon.setSize(70, 70);
			icon.setScaling(Scaling.fit);
			icon.setPosition(-10, -5, Align.topRight);
		
			GlyphText text = Helpers.createGlyphText();
			text.setText(Helpers.format("x%d", targets[1][1]));
			content.addActor(text);
			text.setAlignment(Align.left);
			text.setPosition(icon.getX() + icon.getWidth() + 15, icon.getY() + icon.getHeight() / 2, Align.left);
		}
		
		// The full exit takes 1.7 s: 1.4 s visible, a 0.3 s fade to transparent, then hide().
		addAction(Actions.sequence(Actions.delay(1.4f), Actions.fadeOut(0.3f), new CallAction() {
			@Override
			public void invoke() {
				dialog.hide();
			}
		}));
	}
	
	/**
	 * Tile-based targets reuse the level's tile images, three types load standalone images, and
	 * any other type falls back to the background image.
	 */
	public static Image createTargetIcon(LevelTargetType target) {
		Image text;
		switch (target) {
		case Banana:
			text = LevelLoader.createTileImage(LevelLoader.bananaDef);
			break;
		case JumpFlower:
			text = LevelLoader.createTileImage(LevelLoader.jumpFlowerDef);
			break;
		case WoodBox:
			text = LevelLoader.createTileImage(LevelLoader.woodBoxDef);
			break;
			
		case CavemanKill:
			text = ActorUtil.loadImage("gfx/yeren1.png");
			
			break;
		case JumpWater:
			text = ActorUtil.loadImage("gfx/shuizhu1.png");
			break;
		case Leaf:
			text = LevelLoader.createTileImage(LevelLoader.bigLeafDef);
			break;
		case WoodBucker:
			text = LevelLoader.createTileImage(LevelLoader.woodBuckerDef);
			break;
		case Vine:
			text = ActorUtil.loadImage("dialog/tengman.png");
			break;
		
		default:
			text = ActorUtil.createBackgroundImage();
			break;
		}
		
		
		return text;
	}

	@Override public boolean onBackKey() {
		return false;
	}
	
	/**
	 * The callback runs before remove(), while the dialog still has its parent.
	 */
	@Override
	public void hide() {
		if (hideCallback != null) {
			hideCallback.run();
		}
		remove();
	}
}
