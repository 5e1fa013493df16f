/*
 * Skill slot button showing an item icon with either a count badge or a buy image. A tap uses the
 * free flag if set, otherwise one saved item of its type, each only when costCheck passes, and
 * then notifies onPurchase; with no free use and no stock it calls onNoFunds instead. Every tap
 * ends in refresh, which picks the badge from the free flag and the saved count. costCheck must be
 * assigned before a tap on a free or stocked button, since it is called without a null check.
 */
package com.lanrario.g.jm2.actor.shop;

import android.support.graphics.drawable.Helpers;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.g.jm2.data.types.ItemType;
import com.lanrario.g.jm2.state.SaveManager;

import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Condition;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.listeners.HighlightListener;

import static p.sunmes.les.common.ActorUtil.disableTouch;
import static p.sunmes.les.common.ActorUtil.loadImage;

public final class SkillButton extends Group {

    /**
     * onPurchase and onNoFunds are optional and null-checked; costCheck is not.
     */
    public Consumer<SkillButton> onPurchase;
    public Condition costCheck;
    public Action2 onNoFunds;
    ItemType itemType;
    /**
     * While set, the badge reads "Free" and a tap consumes this flag instead of saved stock; it is
     * cleared by the first tap that passes costCheck.
     */
    boolean free;

    private Image background;
    private Image icon;
    private Image countBackground;
    private Label countLabel;
    private Image buyImage;

    public SkillButton(ItemType type) {
        this.itemType = type;
        setTransform(false);
        background = loadImage("dialog/jineng-di.png");
        addActor(background);
        this.setSize(background.getWidth(), background.getHeight());

        icon = loadImage(type.getIconPath());
        addActor(icon);
        // Fits the icon inside the button with a 15-unit margin on each side.
        icon.setSize(getWidth() - 30, getHeight() - 30);
        icon.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        icon.setScaling(Scaling.fit);
        disableTouch(icon);

        countBackground = loadImage("dialog/jinengshuliang-di.png");
        addActor(countBackground);
        countBackground.setPosition(getWidth(), 0, Align.bottomRight);
        disableTouch(countBackground);

        countLabel = Helpers.createLabel("0123456789Free");
        addActor(countLabel);
        countLabel.setFontScale(2);
        countLabel.setAlignment(Align.center);
        Helpers.centerOn(countLabel, countBackground);
        // Placeholder text, overwritten by the refresh call at the end of the constructor.
        countLabel.setText("Free");

        buyImage = loadImage("dialog/goumaijineng.png");
        addActor(buyImage);
        Helpers.centerOn(buyImage, countBackground);
        disableTouch(buyImage);

        final SkillButton self = this;
        background.addListener(new HighlightListener(new Consumer() {
            @Override
            public void accept(Object o) {
                // The free use takes priority over stock; a failed costCheck leaves both the flag
                // and the stock unchanged.
                if (self.free) {
                    if (self.costCheck.test()) {
                        self.free = false;
                        if (self.onPurchase != null) {
                            self.onPurchase.accept(self);
                        }
                    }
                } else if (SaveManager.getItemData(self.itemType).getIntValue() > 0) {
                    if (self.costCheck.test()) {
                        // Stock is decremented before onPurchase so the callback sees the new
                        // count.
                        SaveManager.getItemData(self.itemType).decreaseValue(1);
                        if (self.onPurchase != null) {
                            self.onPurchase.accept(self);
                        }
                    }
                } else {
                    if (self.onNoFunds != null) {
                        self.onNoFunds.run();
                    }
                }
                self.refresh();
            }
        }));

        refresh();
    }

    public ItemType getItemType() {
        return this.itemType;
    }

    public void refresh() {
        final int count = SaveManager.getItemData(this.itemType).getIntValue();
        // Example: free false and count 3 shows a badge reading "3"; count 0 hides the badge and
        // shows only the buy image.
        if (free || count > 0) {
            buyImage.setVisible(false);
            countBackground.setVisible(true);
            countLabel.setVisible(true);
            if (free) {
                countLabel.setText("Free");
            } else {
                countLabel.setText(String.valueOf(count));
            }
        } else {
            buyImage.setVisible(true);
            countBackground.setVisible(false);
            countLabel.setVisible(false);
        }
    }

    public void makeFree(boolean f) {
        // Sets the free flag and redraws so the badge reads "Free".
        this.free = true;
        refresh();
    }
}
