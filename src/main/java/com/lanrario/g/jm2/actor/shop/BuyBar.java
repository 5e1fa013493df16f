/*
 * Coin counter widget with a buy button that opens a banana ShopDialog on the current layer. The
 * bar hides itself while the dialog is open, and when the dialog's hide callback fires it
 * reappears and removes the dialog. act polls the saved coin value every frame and rewrites the
 * label only when it differs from the last value shown.
 */
package com.lanrario.g.jm2.actor.shop;

import android.support.graphics.drawable.Helpers;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.data.types.ItemType;
import com.lanrario.g.jm2.state.LayerManager;
import com.lanrario.g.jm2.state.SaveManager;
import com.lanrario.g.jm2.dialog.ShopDialog;

import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.listeners.HighlightListener;

import static p.sunmes.les.common.ActorUtil.loadImage;

public final class BuyBar extends Group {

    private GlyphText countLabel;
    private Image buyButton;
    private Image countBackground;
    private int lastCoins;

    public BuyBar() {
        setTransform(false);
        countBackground = loadImage("dialog/shuliang-di.png");
        buyButton = loadImage("dialog/goumai.png");

        addActor(countBackground);
        // The bar takes the background image's size, so the button and label positions below are
        // relative to it.
        this.setSize(countBackground.getWidth(), countBackground.getHeight());

        addActor(buyButton);
        // Centers the buy button on the bar's right edge, 5 units below the middle.
        buyButton.setPosition(getWidth(), getHeight() / 2 - 5, Align.center);
        buyButton.addListener(new HighlightListener(new Consumer() {
            @Override
            public void accept(Object o) {
                setVisible(false);
                final ShopDialog dialog = new ShopDialog();
                LayerManager.peek().addActor(dialog);
                dialog.setItemType(ItemType.Banana);
                dialog.setHideCallback(new Action2() {
                    @Override
                    public void run() {
                        setVisible(true);
                        dialog.remove();
                    }
                });
            }
        }));

        countLabel = Helpers.createGlyphText();
        countLabel.setText("999999");
        addActor(countLabel);

        countLabel.setAlignment(Align.right);
        // Pins the label's right edge at x = 235 so longer numbers grow leftward.
        countLabel.setPosition(235, getHeight() / 2 - 5, Align.right);
        countLabel.setText(String.valueOf(SaveManager.getDefaultData().getIntValue()));
    }

    public void hideBuyButton() {
        buyButton.remove();
    }

    public void alignToTopLeft() {
        // Needs a layer on the LayerManager stack; keeps a 10-unit margin from the top-left
        // corner.
        setPosition(10, LayerManager.peek().getHeight() - 10, Align.topLeft);
    }

    @Override
    public void act(float delta) {
        // lastCoins starts at 0 and the constructor already wrote the current balance, so a zero
        // balance needs no rewrite and any other balance is rewritten once on the first frame.
        if (lastCoins != SaveManager.getDefaultData().getIntValue()) {
            lastCoins = SaveManager.getDefaultData().getIntValue();
            countLabel.setText(String.valueOf(lastCoins));
        }
        super.act(delta);
    }
}
