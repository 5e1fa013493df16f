/*
 * Shows a full-screen interstitial ad as a scene2d group over a dark grey backdrop, with a close
 * button in the top-left corner. While shown, it takes over global input: BACK or ESCAPE closes
 * it, and touches are forwarded to the shared stage so its images still get clicks. Clicking the
 * ad reports the click, opens the store page and then closes. Closing notifies the listener,
 * removes the group and hands input back to the stage. When no image loads, isLoaded is false and
 * the ad closes itself on its first act.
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
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.oldad.AdImageLoader;
import com.evvebex.oldad.AdLoader;
import com.evvebex.oldad.AdType;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.listeners.ActionHighlightListener;
import p.sunmes.les.resources.StageHolder;

/**
 * 插屏广告
 */
public final class InterstitialAd extends Group implements InputProcessor {
	private Image closeButton;
	private Consumer<InterstitialAd> closeListener;
	private Image adImage;
	private TextureRegion adTexture;
	/**
	 * appId is chosen in the constructor and reused by the click handler; placement goes into the
	 * click report.
	 */
	String appId = "", placement = "";

    public InterstitialAd(String placement) {
        final InterstitialAd ad = this;
        ActorUtil.fitToStage(this);
        Image bg = ActorUtil.createBackgroundImage();
        bg.setColor(Color.DARK_GRAY);
        addActor(bg);
        this.placement = placement;
        // A null texture for the chosen ad selects the self-closing branch below.
        appId = AdLoader.getNextFullAd(true);
        adTexture = AdImageLoader.loadTexture(appId, AdType.fullAd);
        if (adTexture != null) {
            adImage = new Image(adTexture);
            adImage.setPosition(0, 0);
            // Scaling.fit keeps the texture's aspect ratio inside the full-group size set below,
            // so parts of the group can stay uncovered.
            adImage.setScaling(Scaling.fit);
            adImage.addListener(new ActionHighlightListener(new CallAction() {
                public void invoke() {
                    // The reported id is the app id with its iOS id appended, and the store link
                    // is chosen by platform as in the exit dialog.
                    AdLoader.reportAdClick(appId + AdLoader.getIosAppId(appId), AdType.fullAd, ad.placement);
                    if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                        Gdx.net.openURI("itms-apps://itunes.apple.com/app/id" + AdLoader.getIosAppId(appId));
                    } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        Gdx.net.openURI("market://details?id=" + appId);
                    } else {
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=" + appId);
                    }
                    // Unlike the exit dialog's ad image, a click here also ends the interstitial.
                    close();
                }
            }));
            adImage.setSize(getWidth(), getHeight());
            this.addActor(adImage);
            closeButton = ActorUtil.loadImage("ad/adclose.png");
            // Top-left corner: x 0, and y at the group height minus the button height.
            closeButton.setPosition(0.0f, getHeight() - closeButton.getHeight());
            closeButton.addListener(new ActionHighlightListener(new CallAction() {
                public void invoke() {
                    ad.close();
                }
            }));
            addActor(closeButton);
            // 获取点击事件
			Gdx.input.setInputProcessor(this);
        } else {
            adImage = null;
            bg.setVisible(false);
			// This runs on the first act after the ad is on a stage, so a listener set right after
			// construction is still called; the caller can check isLoaded beforehand.
			addAction(new CallAction() {
				public void invoke() {
					ad.close();
				}
			});
        }
    }

    /**
     * The listener is called first, while the group still has its parent. The input switch is
     * queued on the stage so it takes effect on the next act, after the current callback returns,
     * and then the group detaches.
     */
    public void close() {
        // 回调
        if (closeListener != null) {
            closeListener.accept(this);
        }
        // 关闭
        StageHolder.stage.addAction(new CallAction() {
            public void invoke() {
                Gdx.input.setInputProcessor(StageHolder.stage);
            }
        });
        remove();
    }

    public void setCloseListener(Consumer<InterstitialAd> closeListener) {
        this.closeListener = closeListener;
    }

	public Consumer<InterstitialAd> getCloseListener() {
		return closeListener;
	}

	/**
	 * @return 广告是否加载完毕
	 */
	public boolean isLoaded() {
		// True only when the constructor found a texture; otherwise the queued self-close is
		// pending.
		return adImage != null;
	}

    public boolean keyDown(int keycode) {
        // BACK and ESCAPE close the ad the same way the close button does; other keys stay
        // unhandled.
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            close();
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
	 * Touches go to the shared stage, so the ad image and close button, once added there, still
	 * receive clicks.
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
	 * Mouse moves and scrolls are not forwarded while the ad holds input.
	 */
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
