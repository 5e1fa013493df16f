/*
 * Builds the end-of-level result panel: a spinning glow, a board, three stars filled according to
 * the constructor's star count, a score line read from GameState.scoreData, and menu and next
 * buttons, all inside starGroup so they move together. show makes the dialog visible and shifts
 * starGroup left when ads are allowed. It then either hides both buttons and hands onShown to
 * AdManager.showAdOrRun, or shows the buttons at once. Next it rebuilds the icon-ad column in
 * tipGroup, runs showCallback and replaces the music with a sound. Button taps pass through
 * canClick before onMenu or onNext switch to another layer.
 */
package com.lanrario.g.jm2.dialog;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ads.AdManager;
import com.evvebex.exitad.IconAdSet;
import com.evvebex.oldad.AdController;
import com.lanrario.game.jm2.screen.BaseDialog;
import com.lanrario.g.jm2.data.LevelLoader;
import com.lanrario.g.jm2.gameplay.GameLayer;
import com.lanrario.g.jm2.gameplay.MenuScreen;
import com.lanrario.g.jm2.state.GameState;
import com.lanrario.g.jm2.state.LayerManager;
import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.listeners.HighlightListener;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.AudioPlayer;

public final class LevelClearedDialog extends BaseDialog {
    /**
     * Holds the icon-ad images; it is attached to the dialog on the first show only, then emptied
     * and refilled on every show.
     */
    private Group tipGroup;
    /**
     * Parent of every panel actor, so one setX in show moves the whole panel; the constructor
     * turns its transform off, so children are drawn without a group matrix.
     */
    private Group starGroup = new Group();
    private Image boardImage;
    private Image scoreBackground;
    private Image coinIcon;
    private GlyphText coinCountLabel;
    private Image glowImage;
    /**
     * Always three slots; the constructor picks the filled or the empty image for each one from
     * the star argument.
     */
    private Image[] stars = new Image[3];
    Image menuButton;
    Image nextButton;
    /**
     * Used on the interstitial path of show, where both buttons start hidden: alpha is zeroed
     * first, then the menu button appears after 0.4 s and the next button after 0.45 s, each
     * fading in over 0.3 s. While the next button's sequence is still running, canClick returns
     * false, so taps are ignored for about 0.75 s.
     */
    private Action2 onShown = new Action2() {
        @Override
        public final void run() {
            nextButton.getColor().a = 0f;
            menuButton.getColor().a = 0f;

            menuButton.addAction(Actions.sequence(
                    Actions.delay(0.4f),
                    Actions.visible(true),
                    Actions.fadeIn(0.3f)
            ));

            nextButton.addAction(Actions.sequence(
                    Actions.delay(0.45f),
                    Actions.visible(true),
                    Actions.fadeIn(0.3f)
            ));

            // Hides ads only when GameState.levelId is a multiple of 3, the same rule as the
            // no-interstitial branch in show.
            if (GameState.levelId % 3 == 0) {
                AdManager.hideAds();
            }
        }
    };

    /**
     * star is the number of filled stars: 0 fills none, 2 fills stars 0 and 1, and 3 or more fills
     * all three.
     */
    public LevelClearedDialog(int star) {
        final LevelClearedDialog self = this;
        tipGroup = new Group();
        starGroup.setTransform(false);
        // The backdrop is added before starGroup so that it is drawn beneath the panel.
        addActor(createBackdrop());
        addActor(starGroup);

        {
            {
                // The glow is added before the board so that it is drawn behind it.
                glowImage = ActorUtil.loadImage("dialog/shengli-guang.png");
                starGroup.addActor(glowImage);
            }

            {
                boardImage = ActorUtil.loadImage("xpic/shenglishibai-di.png");
                starGroup.addActor(boardImage);
                boardImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            }

            // The glow is centred 100 units below the board's top edge; its centre origin makes
            // the endless 360-degree turn every 2 s spin it in place.
            glowImage.setPosition(getWidth() / 2, boardImage.getY() + boardImage.getHeight() - 100, Align.center);
            glowImage.setOrigin(Align.center);
            glowImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(360, 2)));
        }

        {
            for (int i = 0; i < stars.length; ++i) {
                if (i < star) {
                    stars[i] = ActorUtil.loadImage("dialog/xinxin.png");
                } else {
                    stars[i] = ActorUtil.loadImage("dialog/xingxing2.png");
                }

                starGroup.addActor(stars[i]);
            }

            // The middle star is centred 35 below the board top, and the side stars are placed
            // from its left-edge X: star 0's bottom-right corner goes 3 right and 5 below star 1's
            // bottom-left corner, and star 2's bottom-left corner goes at star 1's right edge, at
            // star 0's Y.
            stars[1].setPosition(getWidth() / 2, boardImage.getY() + boardImage.getHeight() - 35, Align.center);

            stars[0].setPosition(stars[1].getX() + 3, stars[1].getY() - 5, Align.bottomRight);
            stars[2].setPosition(stars[1].getX() + stars[1].getWidth(), stars[0].getY());
            // Scaled to 0.8 and turned 10 degrees about their bottom centre, with opposite signs,
            // so that each side star leans away from the middle one.
            stars[0].setOrigin(Align.bottom);
            stars[2].setOrigin(Align.bottom);
            stars[0].setScale(0.8f);
            stars[2].setScale(0.8f);
            stars[0].setRotation(10);
            stars[2].setRotation(-10);
        }

        {
            Image finishTextImage = ActorUtil.loadImage("dialog/shengli-zi.png");
            starGroup.addActor(finishTextImage);
            // The title's top edge sits 130 below the board's top.
            finishTextImage.setPosition(getWidth() / 2, boardImage.getY() + boardImage.getHeight() - 130, Align.top);

            {
                scoreBackground = ActorUtil.loadImage("dialog/shuju-di.png");
                starGroup.addActor(scoreBackground);
                // The score strip hangs 25 below the title's bottom edge.
                scoreBackground.setPosition(getWidth() / 2, finishTextImage.getY() - 25, Align.top);

                coinIcon = LevelLoader.createTileImage(LevelLoader.bananaDef);
                starGroup.addActor(coinIcon);
                // The tile image's right edge sits 114 in from the strip's left edge, centred
                // vertically on the strip.
                coinIcon.setPosition(scoreBackground.getX() + 114, scoreBackground.getY() + scoreBackground.getHeight() / 2, Align.right);

                coinCountLabel = Helpers.createGlyphText();
                starGroup.addActor(coinCountLabel);
                // Shows "x" followed by the score integer, for example "x42" for a score of 42.
                coinCountLabel.setText(Helpers.format("x%d", GameState.scoreData.getIntValue()));
                coinCountLabel.setAlignment(Align.left);
                // The label's left edge sits 15 past the icon's right edge, centred on the icon's
                // middle.
                coinCountLabel.setPosition(coinIcon.getX() + coinIcon.getWidth() + 15, coinIcon.getY() + coinIcon.getHeight() / 2, Align.left);
            }
        }

        {
            menuButton = ActorUtil.loadImage("dialog/menu.png");
            starGroup.addActor(menuButton);
            // The menu button's bottom-right corner is 15 left of centre, and the next button's
            // bottom-left corner is 15 right of centre at the same Y, so the pair straddles the
            // centre with a 30-unit gap.
            menuButton.setPosition(getWidth() / 2 - 15, boardImage.getY() + 55, Align.bottomRight);
            menuButton.addListener(new HighlightListener(new Consumer() {
                @Override
                public final void accept(Object sender) {
                    // Both buttons check canClick, so taps are ignored while the buttons are
                    // hidden or still fading in.
                    if (self.canClick()) {
                        self.onMenu();
                    }
                }
            }));

            nextButton = ActorUtil.loadImage("dialog/next.png");
            starGroup.addActor(nextButton);
            nextButton.setPosition(getWidth() / 2 + 15, menuButton.getY());
            nextButton.addListener(new HighlightListener(new Consumer() {
                @Override
                public final void accept(Object sender) {
                    if (self.canClick()) {
                        self.onNext();
                    }
                }
            }));
        }
    }

    /**
     * Moves GameState.levelId on by one, capped at the level count, then starts a fresh GameLayer.
     */
    protected final void onNext() {
        // The ad slots opened in show are closed before leaving.
        hideAd();

        // Pre-increments, then caps: with a level count of 30 and levelId 29, the increment gives
        // 30, which is at least 30, so 30 is assigned.
        if (++GameState.levelId >= LevelSelectDialog.getLevelCount()) {
            GameState.levelId = LevelSelectDialog.getLevelCount();
        }
        // levelId is already updated when the new GameLayer is built.
        LayerManager.switchTo(new GameLayer());
    }

    /**
     * True only once the next button is visible and has no running action, so the menu button also
     * waits on the next button's fade-in.
     */
    protected final boolean canClick() {
        return nextButton.isVisible() && !nextButton.hasActions();
    }

    protected final void onMenu() {
        hideAd();

        LayerManager.switchTo(new MenuScreen());
    }

    /**
     * Always returns false and does nothing else on the back key; only the two buttons lead out of
     * this dialog.
     */
    @Override
    public final boolean onBackKey() {
        return false;
    }

    public final void show() {
        setVisible(true);

        {
            if (AdManager.isAdAllowed()) {
                // Moves the panel left by half the board width plus 70, leaving space on the right
                // while the two AdController ads are shown.
                starGroup.setX(-boardImage.getWidth() / 2 - 70);
                AdController.showPrimaryAd();
                AdController.showSecondaryAd();
            } else {
                starGroup.setX(0);
            }
        }

        {
            // On this path the buttons stay hidden until onShown reveals them; otherwise they show
            // at once and ads are hidden every third level.
            if (AdManager.canShowInterstitial()) {
                nextButton.setVisible(false);
                menuButton.setVisible(false);
                AdManager.showAdOrRun(1, "PauseDialog", onShown);
            } else {
                nextButton.setVisible(true);
                menuButton.setVisible(true);

                if (GameState.levelId % 3 == 0) {
                    AdManager.hideAds();
                }
            }
        }

        // tipGroup is attached only once; its origin sits 20 from the left edge at mid-height.
        if (tipGroup.getParent() == null) {
            addActor(tipGroup);
            tipGroup.setPosition(20, getHeight() / 2);
        }

        // Cleared on each show so that repeated shows do not stack icons.
        tipGroup.clear();

        if (AdManager.isInGameIconAdEnabled()) {
            // Each of up to three icons is optional; they are left-aligned at offsets 0, +140 and
            // -140 around the group's origin.
            IconAdSet iconSet = new IconAdSet("PauseDialog");

            Image iconBadge = iconSet.getIcon1();
            if (iconBadge != null) {
                tipGroup.addActor(iconBadge);
                iconBadge.setPosition(0, 0, Align.left);
            }

            iconBadge = iconSet.getIcon2();
            if (iconBadge != null) {
                tipGroup.addActor(iconBadge);
                iconBadge.setPosition(0, 140, Align.left);
            }

            iconBadge = iconSet.getIcon3();
            if (iconBadge != null) {
                tipGroup.addActor(iconBadge);
                iconBadge.setPosition(0, -140, Align.left);
            }
        }

        if (showCallback != null) {
            showCallback.run();
        }

        // The music is stopped first so that the result sound plays alone.
        AudioPlayer.getInstance().stopMusic();
        AudioPlayer.getInstance().playSound("mfx/high_score.mp3");
    }

    @Override
    public final void hide() {
        setVisible(false);
        // Ads are closed on hide as well as on the button paths.
        hideAd();

        if (hideCallback != null) {
            hideCallback.run();
        }
    }

    /**
     * Closes both AdController slots; it is static and shared by hide, onNext and onMenu.
     */
    private static void hideAd() {
        AdController.hideSecondaryAd();
        AdController.hidePrimaryAd();
    }
}
