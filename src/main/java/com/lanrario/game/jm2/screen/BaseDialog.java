/*
 * Base for full-screen dialogs: sized to the stage, optionally dimmed by a translucent black
 * backdrop, and tracking the DialogStack that holds it. Subclasses store show and hide hooks here
 * and run them. By default, onBackKey hides the dialog and returns false, which stops
 * DialogStack.dispatchBackKey at this dialog.
 */
package com.lanrario.game.jm2.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.common.ActorUtil;

public abstract class BaseDialog extends Group {

    protected Action2 showCallback;
    protected Action2 hideCallback;
    /**
     * Set and cleared by DialogStack.addActor and removeActor; null while the dialog is outside a
     * stack.
     */
    protected DialogStack container;

    public BaseDialog() {
        super();
        setTransform(false);
        ActorUtil.fitToStage(this);
    }

    public final DialogStack getContainer() {
        return container;
    }

    public final void setContainer(DialogStack container) {
        this.container = container;
    }

    protected final Image createBackdrop() {

        Image backdrop = ActorUtil.createBackgroundImage();

        backdrop.setColor(Color.BLACK);
        // An alpha of 0.4 lets the scene behind show through, dimmed.
        backdrop.getColor().a = 0.4f;

        // The backdrop is added as a child, so calling this before adding other children keeps it
        // at the back.
        addActor(backdrop);

        return backdrop;
    }

    public final void setShowCallback(Action2 showCallback) {
        this.showCallback = showCallback;
    }

    public final void setHideCallback(Action2 hideCallback) {
        this.hideCallback = hideCallback;
    }

    public final Action2 getHideCallback() {
        return hideCallback;
    }

    public boolean onBackKey() {
        hide();
        return false;
    }

    public abstract void hide();

}
