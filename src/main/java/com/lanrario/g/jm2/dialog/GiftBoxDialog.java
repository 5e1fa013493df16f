/*
 * Builds a level-start panel over a dimmed backdrop: a board with the level number and two
 * buttons, and a separate gift group whose lid shakes on a loop while a hand image moves over it.
 * The first touch on the gift group sets tapped and passes rewardCallback to AdManager through
 * RewardTapListener. When that callback runs, it fades the board away, swings the lid off, stores
 * one of four item types in GameState.itemType, and shows that item's icon before calling hide().
 * Once tapped is set, the back key and both buttons leave the dialog open.
 */
package com.lanrario.g.jm2.dialog;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.data.types.ItemType;
import com.lanrario.game.jm2.screen.BaseDialog;
import com.lanrario.g.jm2.state.GameState;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.common.RandomUtil;
import p.sunmes.les.listeners.HighlightListener;

/**
 * Dialog shown as a level starts. It shows the level number, plus a gift box that hands out a
 * random item through rewardCallback once the box is tapped.
 */
public final class GiftBoxDialog extends BaseDialog {

    private Image boardBg;
    private Image titleImage;
    private GlyphText levelLabel;
    private Image closeButton;
    private Image startButton;

    /**
     * content holds the board, title, label and both buttons, so the reward sequence can fade them
     * out together; the gift group is added to the dialog directly and stays on screen.
     */
    Group content = new Group();

    Image giftBase;
    Image giftLid;
    Image adImage;
    Image handImage;

    public GiftBoxDialog() {
        super();

        // The backdrop is added first, so it draws beneath every child added after it.
        createBackdrop();


        content.setTransform(false);
        addActor(content);


        boardBg = ActorUtil.loadImage("xpic/shenglishibai-di.png");
        content.addActor(boardBg);
        boardBg.setPosition(getWidth() / 2, getHeight() / 2, Align.center);


        titleImage = ActorUtil.loadImage("dialog/level-zi.png");
        content.addActor(titleImage);
        titleImage.setPosition(getWidth() / 2, boardBg.getY() + boardBg.getHeight() - 30, Align.top);
        // The title is shifted 50 left of centre; levelLabel is then placed 20 to the right of the
        // title's right edge.
        titleImage.moveBy(-50, 0);


        levelLabel = Helpers.createGlyphText();
        content.addActor(levelLabel);
        // Placeholder text. show() overwrites it with the level number.
        levelLabel.setText("999");
        levelLabel.setAlignment(Align.center);
        levelLabel.setPosition(titleImage.getX() + titleImage.getWidth() + 20, titleImage.getY() + titleImage.getHeight() / 2, Align.left);


        closeButton = ActorUtil.loadImage("dialog/guanbi.png");
        content.addActor(closeButton);
        closeButton.setPosition(boardBg.getX() + boardBg.getWidth(), boardBg.getY() + boardBg.getHeight(), Align.center);
        closeButton.addListener(new HighlightListener(arg -> onBackKey()));

        startButton = ActorUtil.loadImage("dialog/start.png");
        content.addActor(startButton);
        startButton.setPosition(getWidth() / 2, boardBg.getY() + 50, Align.bottom);
        // Both buttons go through onBackKey, so once tapped is set they no longer close the
        // dialog.
        startButton.addListener(new HighlightListener(arg -> onBackKey()));


        // littleGame is a fixed 200 by 180 box; its children are laid out in its own coordinates
        // below.
        Group littleGame = new Group();
        littleGame.setSize(200, 180);


        giftBase = ActorUtil.loadImage("dialog/lihe-di.png");
        giftLid = ActorUtil.loadImage("dialog/lihe-gaizi.png");
        adImage = ActorUtil.loadImage("dialog/ads.png");
        handImage = ActorUtil.loadImage("dialog/shouzi.png");


        littleGame.addActor(giftBase);
        littleGame.addActor(giftLid);
        littleGame.addActor(adImage);
        littleGame.addActor(handImage);


        addActor(littleGame);
        // RewardTapListener reads and sets tapped and hands rewardCallback on; it can reach both
        // because they have package access.
        littleGame.addListener(new RewardTapListener(this));
        littleGame.setPosition(getWidth() / 2, boardBg.getY() + 150, Align.bottom);


        // Base and lid share the same bottom-centre anchor, 15 above the group's bottom, so the
        // lid sits on the base; the hand's top-left corner starts at the group's centre.
        giftBase.setPosition(littleGame.getWidth() / 2, 15, Align.bottom);
        giftLid.setPosition(littleGame.getWidth() / 2, 15, Align.bottom);
        handImage.setPosition(littleGame.getWidth() / 2, littleGame.getHeight() / 2, Align.topLeft);


        // Each cycle moves the hand 60 right and 40 down in 0.5 s, then back in 0.5 s, so it ends
        // where it began and never drifts.
        handImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveBy(60, -40, 0.5f), Actions.moveBy(-60, 40, 0.5f))));


        ActorUtil.disableTouch(handImage);


        // lid shakes briefly, then rests for two seconds
        giftLid.setOrigin(giftLid.getWidth() / 2, 120);
        // One cycle rocks four times between -5 and 5 degrees, 4 x 0.05 = 0.2 s, about a point 120
        // up the lid. It then snaps to 0 and rests 2 s, so the loop repeats every 2.2 s.
        giftLid.addAction(Actions.repeat(RepeatAction.FOREVER,
                Actions.sequence(
                        Actions.repeat(4, Actions.sequence(Actions.rotateTo(-5f, 0.025f), Actions.rotateTo(5f, 0.025f))),
                        Actions.rotateTo(0f),
                        Actions.delay(2f))));
    }
    /**
     * Set by RewardTapListener on the first touch, so later touches do nothing; onBackKey also
     * reads it.
     */
    boolean tapped;
    /**
     * The sequence runs when the callback is invoked: content, the ad image and the hand fade over
     * 0.3 s and are removed, the lid flies off, and the chosen item's icon pops up before hide().
     */
    Action2 rewardCallback =
            () -> {
                content.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
                // The shake loop is cleared first so its rotateTo steps don't fight the opening
                // rotation below.
                giftLid.clearActions();
                adImage.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));
                handImage.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.removeActor()));

                // Over 0.4 s the lid tilts to -45 degrees and moves 80 right and 80 up, while its
                // fade runs for 0.6 s.
                giftLid.addAction(Actions.sequence(Actions.parallel(Actions.rotateTo(-45, 0.4f), Actions.moveBy(80, 80, 0.4f), Actions.fadeOut(0.6f))));

                ItemType[] choices = new ItemType[]{ItemType.Magnet, ItemType.Shield, ItemType.Double, ItemType.ColorBanana};
                // The pick is stored in GameState.itemType, and the icon shown comes from that
                // same stored type.
                GameState.itemType = choices[RandomUtil.randomInt(4)];
                Image reward = ActorUtil.loadImage(GameState.itemType.getIconPath());

                // The icon joins littleGame, the lid's parent, so the lid's own coordinates can
                // place it directly.
                giftLid.getParent().addActor(reward);

                // The icon is centred on the lid horizontally, at the lid's origin height of 120
                // above its bottom. The lid's actions haven't moved it yet at this point.
                reward.setPosition(giftLid.getX() + giftLid.getWidth() / 2, giftLid.getY() + giftLid.getOriginY(), Align.center);
                // The icon starts at scale 0 so the first step grows it from nothing; its centred
                // origin makes it scale about its middle.
                reward.setScale(0);
                reward.setOrigin(Align.center);

                // Timeline: grow to 1.3 in 0.2 s, hold 0.3 s, settle to 1 in 0.2 s, hold 0.2 s,
                // then shrink and fade in 0.2 s. So hide() runs about 1.1 s after the callback
                // starts.
                reward.addAction(Actions.sequence(
                        Actions.scaleTo(1.3f, 1.3f, 0.2f),
                        Actions.delay(0.3f),
                        Actions.scaleTo(1, 1, 0.2f),
                        Actions.delay(0.2f),
                        Actions.parallel(
                                Actions.scaleTo(0f, 0f, 0.2f),
                                Actions.fadeOut(0.2f)),
                        new CallAction() {
                            @Override
                            public final void invoke() {
                                hide();
                            }
                        }));

                // The base waits 0.4 s, the length of the lid's swing, then fades over 0.2 s.
                giftBase.addAction(Actions.sequence(
                        Actions.delay(0.4f, Actions.fadeOut(0.2f))
                ));
            };

    @Override
    public final boolean onBackKey() {
        // After the tap this returns false without hiding, so DialogStack.dispatchBackKey stops
        // here and the dialog stays until the reward sequence hides it.
        return tapped ? false : super.onBackKey();
    }

    public final void show() {
        setVisible(true);
        // The label is set from GameState.levelId each time the dialog is shown, not once at
        // construction.
        levelLabel.setText(String.valueOf(GameState.levelId));
        if (showCallback != null) showCallback.run();
    }

    @Override
    public final void hide() {
        setVisible(false);
        if (hideCallback != null) hideCallback.run();
    }

}
