/*
 * Builds the game-over panel once, in the constructor: a background with three stars, a fail
 * caption, a strip with a tile icon and the score from GameState, and menu and retry buttons.
 * show() moves the panel and shows the banner ads when ads are allowed. If an interstitial can
 * show, it hides the buttons and passes onShown to the ad manager; otherwise it shows them at once
 * and throws the icon itself. Both buttons wait on isButtonActive. Both call resetAds before
 * switching layers, and hide() calls it too.
 */
package com.lanrario.g.jm2.dialog;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.exitad.IconAdSet;
import com.evvebex.ads.AdManager;
import com.evvebex.oldad.AdController;
import com.lanrario.game.jm2.screen.BaseDialog;
import com.lanrario.g.jm2.data.LevelLoader;
import com.lanrario.g.jm2.gameplay.GameLayer;
import com.lanrario.g.jm2.gameplay.MenuScreen;
import com.lanrario.g.jm2.state.GameState;
import com.lanrario.g.jm2.state.LayerManager;
import p.sunmes.les.action.ThrowAction;
import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.listeners.HighlightListener;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.common.RandomUtil;
import p.sunmes.les.resources.AudioPlayer;

public final class GameOverDialog extends BaseDialog {
	/**
	 * Every panel part sits in this group, so show() can shift the whole panel with one setX.
	 */
	Group contentGroup = new Group();
	private Image titleBg;
	
	private GlyphText goldLabel;
	/**
	 * The middle star stays upright; the two side stars are scaled to 0.8 and tilted 10 degrees
	 * outward, about their bottom centres.
	 */
	private Image[] stars = new Image[3];
	Image goldIcon;
	Image retryButton;
	Image menuButton;
	
	private Image dataBg;
	
	/**
	 * Alpha is zeroed first so each fade starts from transparent. Actions.visible then shows the
	 * buttons that show() hid. Menu starts at 0.4 s and retry at 0.45 s, so retry ends last, at
	 * 0.75 s, and isButtonActive checks retry.
	 */
	private Action2 onShown = new Action2() {
		@Override
		public void run() {
			retryButton.getColor().a = 0;
			menuButton.getColor().a = 0;
			
			menuButton.addAction(Actions.sequence(Actions.delay(0.4f), Actions.visible(true), Actions.fadeIn(0.3f))); 
			retryButton.addAction(Actions.sequence(Actions.delay(0.45f), Actions.visible(true), Actions.fadeIn(0.3f))); 
			
			// Moving the icon to the last z-index draws it above every other child of contentGroup
			// while it flies.
			goldIcon.setZIndex(contentGroup.getChildren().size);
			goldIcon.setOrigin(Align.center);
			goldIcon.addAction(Actions.sequence(Actions.delay(0.3f), new ThrowAction(RandomUtil.randomFloat(-5, -10), RandomUtil.randomFloat(10, 20))));
		}
	};
	/**
	 * Holds the side icon ads, which show() rebuilds each time.
	 */
	private Group popupGroup = new Group();
	
	public GameOverDialog() {
		final GameOverDialog dialog = this;
		
		// With transform off, children still move by the group's X, which is all that show()
		// changes.
		contentGroup.setTransform(false);
		
		addActor(createBackdrop());
		addActor(contentGroup);
		
		titleBg = ActorUtil.loadImage("xpic/shenglishibai-di.png");
		contentGroup.addActor(titleBg);
		titleBg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		
		for (int i = 0; i < stars.length; i++) {
			stars[i] = ActorUtil.loadImage("dialog/xingxing2.png");
			contentGroup.addActor(stars[i]);
		}
		
		// The middle star is centred 35 below the background's top. The left star's bottom-right
		// corner sits 3 inside the middle star and 5 lower. The right star's bottom-left corner
		// starts at the middle star's right edge, level with the left star.
		stars[1].setPosition(getWidth() / 2, titleBg.getY() + titleBg.getHeight() - 35, Align.center);
		stars[0].setPosition(stars[1].getX() + 3, stars[1].getY() - 5, Align.bottomRight);
		stars[2].setPosition(stars[1].getX() + stars[1].getWidth(), stars[0].getY());
		
		stars[0].setOrigin(Align.bottom);
		stars[2].setOrigin(Align.bottom);
		
		stars[0].setScale(0.8f);
		stars[2].setScale(0.8f);
		
		stars[0].setRotation(10);
		stars[2].setRotation(-10);
		
		Image failText = ActorUtil.loadImage("dialog/shibai-zi.png");
		contentGroup.addActor(failText);
		failText.setPosition(getWidth() / 2, titleBg.getY() + titleBg.getHeight() - 130, Align.top);
		
		dataBg = ActorUtil.loadImage("dialog/shuju-di.png");
		contentGroup.addActor(dataBg);
		dataBg.setPosition(getWidth() / 2, failText.getY() - 25, Align.top);
		
		goldIcon = LevelLoader.createTileImage(LevelLoader.bananaDef);
		contentGroup.addActor(goldIcon);
		// The icon's right edge is 114 in from the strip's left edge, and the icon is centred on
		// the strip vertically.
		goldIcon.setPosition(dataBg.getX() + 114, dataBg.getY() + dataBg.getHeight() / 2, Align.right);
		
		goldLabel = Helpers.createGlyphText();
		contentGroup.addActor(goldLabel);
		// The score is read once, here; show() does not refresh this text.
		goldLabel.setText(Helpers.format("x%d", GameState.scoreData.getIntValue()));
		goldLabel.setAlignment(Align.left);
		goldLabel.setPosition(goldIcon.getX() + goldIcon.getWidth() + 15, goldIcon.getY() + goldIcon.getHeight() / 2, Align.left);
		
		menuButton = ActorUtil.loadImage("dialog/menu.png");
		contentGroup.addActor(menuButton);
		// Menu's bottom-right corner and retry's bottom-left corner sit 15 either side of centre,
		// leaving a 30 gap, 55 above the background's bottom.
		menuButton.setPosition(getWidth() / 2 - 15, titleBg.getY() + 55, Align.bottomRight);
		menuButton.addListener(new HighlightListener(new Consumer() {
			@Override
			public void accept(Object u) {
				// Clicks made while the buttons are hidden or fading are ignored.
				if (isButtonActive())
					dialog.openMenu();
			}
		}));
		
		retryButton = ActorUtil.loadImage("dialog/retry.png");
		contentGroup.addActor(retryButton);
		retryButton.setPosition(getWidth() / 2 + 15, menuButton.getY());
		retryButton.addListener(new HighlightListener(new Consumer() {
			@Override
			public void accept(Object u) {
				if (isButtonActive())
					dialog.restartLevel();
			}
		}));
	}
	
	/**
	 * True only when retry is visible and has no running action. Because retry's fade ends last,
	 * this also keeps menu locked until both fades are done.
	 */
	protected boolean isButtonActive() {
		return retryButton.isVisible() && retryButton.hasActions() == false;
	}
	
	/**
	 * The reported key is GameState.levelId, the same value LevelTargetDialog uses to pick the level
	 * config.
	 */
	protected void restartLevel() {
		// Hides the banners before the new GameLayer replaces this layer.
		resetAds();
		LayerManager.switchTo(new GameLayer());
		AdManager.reportRetryLevel(GameState.levelId);
	}
	
	protected void openMenu() {
		resetAds();
		LayerManager.switchTo(new MenuScreen());
	}
	
	@Override
	public boolean onBackKey() {
		// Returns false without calling the base handler.
		return false;
	}
	
	public void show() {
		setVisible(true);
		// With ads allowed, the panel moves left by half the background width plus 70. Otherwise X
		// returns to 0, the centred layout from the constructor, undoing any shift from an earlier
		// show.
		if (AdManager.isAdAllowed()) {
			contentGroup.setX(-titleBg.getWidth() / 2 - 70);
			AdController.showPrimaryAd();
			AdController.showSecondaryAd();
		} else {
			contentGroup.setX(0);
		}
		
		boolean simpleAd = AdManager.canShowInterstitial();
		// The buttons stay hidden until onShown fades them in. In the else branch they appear at
		// once, and only the icon throw runs.
		if (simpleAd) {
			retryButton.setVisible(false);
			menuButton.setVisible(false);
			
			AdManager.showAdOrRun(0.4f, "PauseDialog", onShown);
		} else {
			retryButton.setVisible(true);
			menuButton.setVisible(true);
			
			goldIcon.setZIndex(contentGroup.getChildren().size);
			goldIcon.setOrigin(Align.center);
			goldIcon.addAction(Actions.sequence(Actions.delay(0.3f), new ThrowAction(RandomUtil.randomFloat(-5, -10), RandomUtil.randomFloat(10, 20))));
		}
		
		// The group is added on the first show only. clear() then drops the icons from an earlier
		// show, so repeated shows don't stack them.
		if (popupGroup.getParent() == null) {
			addActor(popupGroup);
			popupGroup.setPosition(20, getHeight() / 2);
		}
		popupGroup.clear();
		
		// Each of the three icons is optional: one is centred, one sits 140 above and one 140
		// below, each with its left edge at x 20.
		if (AdManager.isInGameIconAdEnabled()) {
			IconAdSet adSet = new IconAdSet("PauseDialog");
			
			Image icon;
			
			icon = adSet.getIcon1();
			if (icon != null) {
				popupGroup.addActor(icon);
				icon.setPosition(0, 0, Align.left);
			}
			icon = adSet.getIcon2();
			if (icon != null) {
				popupGroup.addActor(icon);
				icon.setPosition(0, 140, Align.left);
			}
			icon = adSet.getIcon3();
			if (icon != null) {
				popupGroup.addActor(icon);
				icon.setPosition(0, -140, Align.left);
			}
		}
		
		if (showCallback != null) {
			showCallback.run();
		}
		
		// The music stops and the game-over sound plays on every show.
		AudioPlayer audio = AudioPlayer.getInstance();
		audio.stopMusic();
		audio.playSound("mfx/gameover.mp3");
		
	}
	
	@Override
	public void hide() {
		// The dialog is only hidden, not removed, so show() can reuse it.
		setVisible(false);
		resetAds();
		if (hideCallback != null) {
			hideCallback.run();
		}
	}
	
	/**
	 * Hides both banners that show() may have opened; called from hide() and before each layer
	 * switch.
	 */
	private static void resetAds() {
		AdController.hideSecondaryAd();
		AdController.hidePrimaryAd();
	}
}
