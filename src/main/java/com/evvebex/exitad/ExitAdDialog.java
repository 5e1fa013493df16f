/*
 * Builds a full-screen exit prompt as a scene2d group: a black backdrop, the next full-screen ad
 * image, a header and three buttons for more games, confirming exit and cancelling. While shown,
 * it becomes the global input processor so that BACK and ESCAPE reach keyDown, and it forwards
 * touch events to the shared stage so its buttons still get clicks. Cancelling, or pressing the
 * back key, goes through dismiss, which tells the close listener, detaches the group and hands
 * input back to the stage. If no ad image loads, the dialog exits the app instead of showing.
 */
package com.evvebex.exitad;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader;
import com.evvebex.oldad.AdType;
import com.evvebex.oldad.AdSettings;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.listeners.ActionHighlightListener;
import p.sunmes.les.resources.StageHolder;

public final class ExitAdDialog extends Group implements InputProcessor {
    private TextureRegion fullTexture;
    private Image fullImage, yesButton, cancelButton;
    private Consumer<ExitAdDialog> closeListener;
    private Image moreButton;
    /**
     * appId is the ad picked in the constructor and read again by the image click handler;
     * placement goes into that click report.
     */
    String appId = "", placement = "";

    public ExitAdDialog(String placement) {
        // Kept so the anonymous click handlers can reach this dialog's dismiss and placement.
        final ExitAdDialog dialog = this;
        ActorUtil.fitToStage(this);
        this.placement = placement;
        Image bg = ActorUtil.createBackgroundImage();
        bg.setColor(Color.BLACK);
        // Uses the group size, so it must come after the fitToStage call above.
        bg.setSize(getWidth(), getHeight());
        addActor(bg);
        // A null texture for the chosen ad id selects the exit-immediately branch below.
        appId = AdLoader.getNextFullAd(true);
        fullTexture =  AdImageLoader.loadTexture(appId, AdType.fullAd);
        if (fullTexture != null) {
            fullImage = new Image(fullTexture);
            fullImage.addListener(new ActionHighlightListener(new CallAction() {
                public void invoke() {
                    // The reported id is the app id with its iOS id appended. The store link is
                    // then picked by platform: the App Store by numeric id on iOS, the market
                    // scheme on Android, and the Play Store web page elsewhere.
                    AdLoader.reportAdClick(appId + AdLoader.getIosAppId(appId), AdType.fullAd, dialog.placement);
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        Gdx.net.openURI("itms-apps://itunes.apple.com/app/id" + AdLoader.getIosAppId(appId));
                    } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        Gdx.net.openURI("market://details?id=" + appId);
                    } else {
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=" + appId);
                    }
                }
            }));
            addActor(fullImage);
            // 标题头
            Image dialogHeader = ActorUtil.loadImage("ad/exit.png");
            addActor(dialogHeader);
            // Anchors the header's top centre at the group's top centre.
            dialogHeader.setPosition(getWidth() / 2, getHeight(), Align.top);
            // 更多游戏
            moreButton = ActorUtil.loadImage("ad/more-anniu.png");
            addActor(moreButton);
            // The other buttons are laid out from this one: it sits centred 15 units above the
            // bottom, and yes and cancel go 30 units to either side of it.
            moreButton.setPosition(getWidth() / 2, 15, Align.bottom);
            moreButton.addListener(new ActionHighlightListener(new CallAction() {
                public void invoke() {
                    if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        Gdx.net.openURI(AdSettings.appChannel);
                    } else {
                        Gdx.net.openURI(AdSettings.appChannel);
                    }
                }
            }));
            // 确定按钮
            yesButton = ActorUtil.loadImage("ad/yes-anniu.png");
            addActor(yesButton);
            // With Align.left, x is the left edge and y the vertical centre, so the right edge
            // lands 30 units left of moreButton, centred on its middle.
            yesButton.setPosition(moreButton.getX() - yesButton.getWidth() - 30, moreButton.getY() + moreButton.getHeight() / 2, Align.left);
            yesButton.addListener(new ActionHighlightListener(new CallAction() {
                public void invoke() {
                    exitApp();
                }
            }));
            // 取消按钮
            cancelButton = ActorUtil.loadImage("ad/cancel-anniu.png");
            addActor(cancelButton);
            // Same rule on the right: the left edge starts 30 units past moreButton's right edge.
            cancelButton.setPosition(moreButton.getX() + moreButton.getWidth() + 30, moreButton.getY() + moreButton.getHeight() / 2, Align.left);
            cancelButton.addListener(new ActionHighlightListener(new CallAction() {
                public void invoke() {
                    dialog.dismiss();
                }
            }));
            if (fullImage != null) {
                // A bottom-centre origin keeps the point set by setPosition fixed while scaling,
                // so the scaled image grows upward from just above the button row.
                fullImage.setOrigin(Align.bottom);
                // fxCode 1 fits the image to the width less 80; for example, a 720-wide group and
                // a 640-wide image give (720 - 80) / 640 = 1.0. Otherwise the image fits the
                // height left after the header, the button row, its 15-unit offset and 10 more
                // units.
                if (AdSettings.fxCode == 1) {
                    fullImage.setScale((getWidth() - 80) / fullImage.getWidth());
                    fullImage.setPosition(getWidth() / 2, moreButton.getY() + moreButton.getHeight() + 25, Align.bottom);
                } else {
                    fullImage.setScale((getHeight() - dialogHeader.getHeight() - moreButton.getHeight() - moreButton.getY() - 10) / fullImage.getHeight());
                    fullImage.setPosition(getWidth() / 2, moreButton.getY() + moreButton.getHeight() + 10, Align.bottom);
                    // 移动按钮位置
                    moreButton.moveBy(0, -8);
                    yesButton.moveBy(0, -8);
                    cancelButton.moveBy(0, -8);
                }
            }
            // Only set when the ad shows; keyDown and the touch forwarders below rely on it.
            Gdx.input.setInputProcessor(this);
        } else {
            fullImage = null;
            bg.setVisible(false);
            // Actions on a group run only when it is acted on a stage, so the app exits on the
            // first act after the caller adds this empty dialog. No close listener is called on
            // this path.
            addAction(new CallAction() {
                public void invoke() {
                    exitApp();
                }
            });
        }
    }

    public void setCloseListener(Consumer<ExitAdDialog> closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Also used by the yes button; it ends the app without calling the close listener.
     */
    public static void exitApp() {
        Gdx.app.exit();
    }

    /**
     * The input switch is queued on the stage rather than made at once, so it happens on the
     * stage's next act, after the key or touch callback that led here returns. The listener runs
     * before remove, while the dialog still has its parent.
     */
    public void dismiss() {
        StageHolder.stage.addAction(new CallAction() {
            public void invoke() {
                Gdx.input.setInputProcessor(StageHolder.stage);
            }
        });
        if (closeListener != null) {
            closeListener.accept(this);
        }
        remove();
    }

    public boolean keyDown(int keycode) {
        // BACK and ESCAPE dismiss like the cancel button rather than exiting; other keys stay
        // unhandled.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            dismiss();
            return true;
        }
        return false;
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Touches go straight to the shared stage, so actors there, including these buttons once the
     * dialog is added to it, still get clicks while this is the input processor.
     */
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return StageHolder.stage.touchDown(screenX, screenY, pointer, button);
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return StageHolder.stage.touchUp(screenX, screenY, pointer, button);
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return StageHolder.stage.touchDragged(screenX, screenY, pointer);
    }

    /**
     * Mouse moves and scrolling are dropped, not forwarded to the stage, while the dialog holds
     * input.
     */
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
