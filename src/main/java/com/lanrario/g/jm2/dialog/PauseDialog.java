/*
 * Pause panel with close, menu, retry and continue controls stacked under a title, built once and
 * reused through show() and hide(). show() shifts the panel and shows the banner ads when ads are
 * allowed. It then either hides the three buttons and hands onShown to the ad manager, or shows
 * them at once, and it refills the side icon ads. Every control, the back key included, waits on
 * isButtonActive. Continue and close end in the base back-key handling; menu and retry hide the
 * banners and switch layers.
 */
package com.lanrario.g.jm2.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.exitad.IconAdSet;
import com.evvebex.ads.AdManager;
import com.evvebex.oldad.AdController;
import com.lanrario.game.jm2.screen.BaseDialog;
import com.lanrario.g.jm2.gameplay.GameLayer;
import com.lanrario.g.jm2.gameplay.MenuScreen;
import com.lanrario.g.jm2.state.GameState;
import com.lanrario.g.jm2.state.LayerManager;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.listeners.HighlightListener;
import p.sunmes.les.common.ActorUtil;

public final class PauseDialog extends BaseDialog {
	private Group root = new Group();
	
	private Image panelBg;
	Image retryButton;

	Image menuButton;

	Image continueButton;
	
	/**
	 * Alpha is zeroed so the fades start from transparent. Menu starts at 0.4 s, retry at 0.45 s
	 * and continue at 0.5 s, so continue ends last, at 0.8 s; that is the button isButtonActive
	 * checks.
	 */
	private Action2 onShown = new Action2() {
		@Override
		public void run() {
			continueButton.getColor().a = 0;
			menuButton.getColor().a = 0;
			retryButton.getColor().a = 0;
			
			
			menuButton.addAction(Actions.sequence(Actions.delay(0.4f), Actions.visible(true), Actions.fadeIn(0.3f))); 
			retryButton.addAction(Actions.sequence(Actions.delay(0.45f), Actions.visible(true), Actions.fadeIn(0.3f))); 
			continueButton.addAction(Actions.sequence(Actions.delay(0.5f), Actions.visible(true), Actions.fadeIn(0.3f))); 
		}
	};
	
	private Group popupGroup = new Group();
	
	public PauseDialog() {
		final PauseDialog dialog = this;
		
		// With transform off, children still follow the group's X, which show() sets.
		root.setTransform(false);
		
		addActor(createBackdrop());
		addActor(root);
		
		panelBg = ActorUtil.loadImage("xpic/shenglishibai-di.png");
		root.addActor(panelBg);
		panelBg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		
		Image closeButton = ActorUtil.loadImage("dialog/guanbi.png");
		root.addActor(closeButton);
		// The close button is centred on the background's top-right corner.
		closeButton.setPosition(panelBg.getX() + panelBg.getWidth(), panelBg.getY() + panelBg.getHeight(), Align.center);
		closeButton.addListener(new HighlightListener(new Consumer() {
			@Override
			public void accept(Object u) {
				// Goes through onBackKey, so taps while the buttons are hidden or fading do
				// nothing.
				dialog.onBackKey();
			}
		}));
		
		
		Image titleImage = ActorUtil.loadImage("dialog/pause-zi.png");
		root.addActor(titleImage);
		titleImage.setPosition(getWidth() / 2, panelBg.getY() + panelBg.getHeight() - 20, Align.top);
		
		menuButton = ActorUtil.loadImage("dialog/menu2.png");
		root.addActor(menuButton);
		// Menu's top sits 145 below the background top. Retry and continue each hang 20 below the
		// bottom of the button above.
		menuButton.setPosition(getWidth() / 2, panelBg.getY() + panelBg.getHeight() - 145, Align.top);
		menuButton.addListener(new HighlightListener(new Consumer() {
			@Override
			public void accept(Object u) {
				if (isButtonActive())
					dialog.openMenu();
			}
		}));
		
		retryButton = ActorUtil.loadImage("dialog/retry2.png");
		root.addActor(retryButton);
		retryButton.setPosition(getWidth() / 2, menuButton.getY() - 20, Align.top);
		retryButton.addListener(new HighlightListener(new Consumer() {
			@Override
			public void accept(Object u) {
				if (isButtonActive())
					dialog.restartLevel();
			}
		}));
		
		continueButton = ActorUtil.loadImage("dialog/continue.png");
		root.addActor(continueButton);
		continueButton.setPosition(getWidth() / 2, retryButton.getY() - 20, Align.top);
		continueButton.addListener(new HighlightListener(new Consumer() {
			@Override
			public void accept(Object u) {
				if (isButtonActive())
					dialog.resume();
			}
		}));
	}
	
	/**
	 * True only when continue is visible with no running action. Since its fade ends last, all
	 * three buttons are settled by then.
	 */
	protected boolean isButtonActive() {
		return continueButton.isVisible() && continueButton.hasActions() == false;
	}

	/**
	 * Continue and close share the same path through onBackKey.
	 */
	protected void resume() {
		onBackKey();
	}
	
	/**
	 * The banners go first, then the layer switch, then the retry report for GameState.levelId.
	 */
	protected void restartLevel() {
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
		// Back is refused while the buttons are hidden or still fading in; otherwise the base
		// dialog handles it.
		if (isButtonActive() == false)
			return false;
		
		return super.onBackKey();
	}

	public void show() {
		setVisible(true);
		if (AdManager.isAdAllowed()) {
			// Moves the panel left by half its width plus 70 while banners show; X 0 restores the
			// centred layout.
			root.setX(-panelBg.getWidth() / 2 - 70);
			AdController.showPrimaryAd();
			AdController.showSecondaryAd();
		} else {
			root.setX(0);
		}
		
		boolean simpleAd = AdManager.canShowInterstitial();
		// The three buttons stay hidden until onShown fades them in; otherwise they appear at
		// once.
		if (simpleAd) {
			continueButton.setVisible(false);
			menuButton.setVisible(false);
			retryButton.setVisible(false);
			
			AdManager.showAdOrRun(0.4f, "PauseDialog", onShown);
		} else {
			continueButton.setVisible(true);
			menuButton.setVisible(true);
			retryButton.setVisible(true);
		}
		
		// Added on the first show only; clear() then drops the icons from an earlier show.
		if (popupGroup.getParent() == null) {
			addActor(popupGroup);
			popupGroup.setPosition(20, getHeight() / 2);
		}
		popupGroup.clear();
		
		// Each icon is optional: one centred, one 140 above, one 140 below, each with its left
		// edge at x 20.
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
	}
	
	@Override
	public void hide() {
		// Only hidden, so the next show() reuses the same instance.
		setVisible(false);
		resetAds();
		if (hideCallback != null) {
			hideCallback.run();
		}
		
	}
	
	/**
	 * Hides both banners; called from hide() and before menu or retry switches layers.
	 */
	private static void resetAds() {
		AdController.hideSecondaryAd();
		AdController.hidePrimaryAd();
	}
}
