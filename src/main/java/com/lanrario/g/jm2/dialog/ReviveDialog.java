/*
 * Revive offer with a 5-second countdown shown as a bar and a number, a paid revive costing 600 of
 * the saved default value, and a video revive that is hidden when ads are disabled. Both revive
 * paths end in onClose, while the close button and countdown expiry go through onBackKey. show()
 * does not start the timer; the caller must call startCountdown. The timer freezes while the shop
 * is open, and hide() clears it.
 */
package com.lanrario.g.jm2.dialog;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ads.AdManager;
import com.lanrario.game.jm2.screen.BaseDialog;
import com.lanrario.g.jm2.actor.shop.BuyBar;
import com.lanrario.g.jm2.data.types.ItemType;
import com.lanrario.g.jm2.state.LayerManager;
import com.lanrario.g.jm2.state.SaveManager;
import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.actor.HpBar;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.listeners.HighlightListener;
import p.sunmes.les.common.ActorUtil;

public final class ReviveDialog extends BaseDialog {
	private Image panelBg;
	private Image reviveButton;
	HpBar countdownBar;
	private Image freeReviveButton;
	private GlyphText reviveCostLabel;
	
	private Image countdownBg;
	GlyphText countdownLabel;
	/**
	 * Run on a successful paid or video revive; skipped when null.
	 */
	public Action2 onClose;
	/**
	 * Seconds left. startCountdown and stopCountdown set it to 5, and the countdown action lowers
	 * it each frame.
	 */
	float countdown;
	/**
	 * Set while the shop opened by the revive button is up; it freezes the countdown.
	 */
	boolean waitingForItem = false;
	
	
	public ReviveDialog() {
		final ReviveDialog dialog = this;
		addActor(createBackdrop());
		
		panelBg = ActorUtil.loadImage("xpic/shenglishibai-di.png");
		addActor(panelBg);
		panelBg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		
		Image closeButton = ActorUtil.loadImage("dialog/guanbi.png");
		addActor(closeButton);
		closeButton.setPosition(panelBg.getX() + panelBg.getWidth(), panelBg.getY() + panelBg.getHeight(), Align.center);
		closeButton.addListener(new HighlightListener(new Consumer() {
			@Override
			public void accept(Object u) {
				dialog.onBackKey();
			}
		}));
		
		
		Image titleImage = ActorUtil.loadImage("dialog/revive-zi.png");
		addActor(titleImage);
		titleImage.setPosition(getWidth() / 2, panelBg.getY() + panelBg.getHeight() - 20, Align.top);
		
		countdownBg = ActorUtil.loadImage("dialog/daojishi-di.png");
		addActor(countdownBg);
		countdownBg.setPosition(getWidth() / 2, panelBg.getY() + panelBg.getHeight() - 120, Align.top);
		
		
		countdownBar = new HpBar(ActorUtil.loadRegion("dialog/jindutiao.png"), HpBar.BarType.Horizon);
		addActor(countdownBar);
		countdownBar.skipSmoothing(0);
		// The 5 here matches the 5 seconds that startCountdown sets, which it then feeds to
		// setTargetValue.
		countdownBar.resetBar(5, true);
		countdownBar.setPosition(countdownBg.getWidth() + countdownBg.getX(), countdownBg.getY() + countdownBg.getHeight() / 2, Align.right);
		
		countdownLabel = Helpers.createGlyphText();
		addActor(countdownLabel);
		countdownLabel.setText("9");
		// The number is centred half the background's height in from its left edge.
		countdownLabel.setPosition(countdownBg.getX() + countdownBg.getHeight() / 2, countdownBg.getY() + countdownBg.getHeight() / 2, Align.center);
		
		reviveButton = ActorUtil.loadImage("dialog/daojufuhuo-anniu.png");
		addActor(reviveButton);
		reviveButton.setPosition(getWidth() / 2, panelBg.getY() + panelBg.getHeight() - 195, Align.top);
		reviveButton.addListener(new HighlightListener(new Consumer() {
			@Override
			public void accept(Object u) {
				final ReviveDialog owner = dialog;
				
				// With 600 or more, the revive spends 600, saves and runs onClose. With less, it
				// opens the banana shop on the top layer and freezes the countdown; after buying,
				// the player must press again.
				if (SaveManager.getDefaultData().getIntValue() >= 600) {
					SaveManager.getDefaultData().decreaseValue(600);
					SaveManager.save();
					
					if (owner.onClose != null) {
						owner.onClose.run();
					}
				} else {
					// pause the countdown while the shop is open
					owner.waitingForItem = true;
					final ShopDialog shop = new ShopDialog(); 
					LayerManager.peek().addActor(shop);
					shop.setItemType(ItemType.Banana);
					shop.setHideCallback(new Action2() {
						@Override
						public void run() {
							// The shop removes itself and the countdown resumes from where it
							// stopped.
							shop.remove();
							owner.waitingForItem = false;
						}
					});
				}
			}
		}));
		
		reviveCostLabel = Helpers.createGlyphText();
		addActor(reviveCostLabel);
		reviveCostLabel.setText("x600");
		reviveCostLabel.setAlignment(Align.left);
		reviveCostLabel.setPosition(reviveButton.getX() + 95, reviveButton.getY() + reviveButton.getHeight() / 2, Align.left);
		
		freeReviveButton = ActorUtil.loadImage("dialog/free-anniu.png");
		addActor(freeReviveButton);
		freeReviveButton.setPosition(getWidth() / 2, reviveButton.getY() - 20, Align.top);
		freeReviveButton.addListener(new HighlightListener(new Consumer() {
			@Override
			public void accept(Object u) {
				dialog.showLoseDialog();
			}
		}));
		
		// With ads disabled, the video button hides, and the paid button and its label move down
		// half that button's height.
		if (AdManager.isAdEnabled() == false) {
			freeReviveButton.setVisible(false);
			reviveButton.moveBy(0, -freeReviveButton.getHeight() / 2);
			reviveCostLabel.moveBy(0, -freeReviveButton.getHeight() / 2);
		}
		
		
		BuyBar bar = new BuyBar();
		addActor(bar);
		bar.alignToTopLeft();
	}
	
	/**
	 * Each frame while not frozen, the action shows the ceiling of countdown, then subtracts
	 * delta. For example, at 0.01 it shows 1, then drops below 0, calls onBackKey and ends by
	 * returning true. From 5 the number runs down to 1.
	 */
	public void startCountdown() {
		countdown = 5;
		// Clears any earlier timer, so repeated calls never run two.
		countdownLabel.clearActions();
		
		final ReviveDialog dialog = this;
		
		countdownLabel.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				// Returning false keeps the action alive without ticking.
				if (dialog.waitingForItem)
					return false;
				
				int disp = (int) Math.ceil(dialog.countdown);
				dialog.countdownLabel.setText(String.valueOf(disp));
				dialog.countdownBar.setTargetValue(dialog.countdown);
				
				dialog.countdown -= delta;
				if (dialog.countdown < 0) {
					dialog.onBackKey();
					return true;
				}
				
				return false;
			}
		});
	}
	
	/**
	 * Clears the timer and resets countdown to 5.
	 */
	public void stopCountdown() {
		countdown = 5;
		countdownLabel.clearActions();
	}

	private Consumer<Boolean> onLoseResult = new Consumer<Boolean>() {
		@Override
		public void accept(Boolean u) {
			// Only a non-null true revives and reports the watched video; false or null changes
			// nothing.
			if (u != null && u.booleanValue()) {
				if (onClose != null) {
					onClose.run();
				}
				AdManager.reportWatchDone("LoseDialog");
			}
		}
	};
	
	/**
	 * The click is reported first; the result arrives later in onLoseResult.
	 */
	protected void showLoseDialog() {
		AdManager.reportClickVideo("LoseDialog");
		AdManager.checkVideoAvailable("LoseDialog", onLoseResult);
	}

	public void show() {
		setVisible(true);
		if (showCallback != null) {
			showCallback.run();
		}
	}
	
	@Override
	public void hide() {
		setVisible(false);
		// Hiding stops the timer, so it can't fire onBackKey while the dialog is hidden.
		stopCountdown();
		if (hideCallback != null) {
			hideCallback.run();
		}
	}
}
