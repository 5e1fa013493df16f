/*
 * Shows a four-offer shop page for one item type: either banana packs bought through AdManager for
 * dollar prices, or a power-up bought with saved bananas. setItemType records the type and finds
 * its row in itemTypes as selectedIndex. It then rebuilds the four offer cards in itemGroup and
 * shows the dialog; each buy button carries its offer index, which ShopItemListener passes to
 * purchase. purchase either requests a store purchase whose result arrives in callback, spends
 * bananas, or, when bananas run short, hides this dialog and opens a second, banana-only
 * ShopDialog that restores this one when hidden. showBuySuccess credits the saved item count and
 * shows a toast that removes itself; detailGroup is a help overlay.
 */
package com.lanrario.g.jm2.dialog;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ads.AdManager;
import com.lanrario.game.jm2.screen.BaseDialog;
import com.lanrario.g.jm2.actor.shop.BuyBar;
import com.lanrario.g.jm2.data.types.ItemType;
import com.lanrario.g.jm2.map.DialogAssets;
import com.lanrario.g.jm2.state.SaveManager;
import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.listeners.HighlightListener;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.GameAssets;

public final class ShopDialog extends BaseDialog {
    /**
     * Null until setItemType runs; setItemType rebuilds the cards only when this value changes.
     */
    private ItemType itemType;
    private Image typeIcon;
    /**
     * Holds the four offer cards and is cleared on each rebuild.
     */
    private Group itemGroup = new Group();
    /**
     * Help overlay, hidden until the help button is tapped; onBackKey closes it before anything
     * else.
     */
    Group detailGroup = new Group();
    /**
     * selectedIndex is the position of the current type in this array and picks the row read from
     * prices, amounts, iconPaths and descriptions; Banana sits at index 4.
     */
    private ItemType[] itemTypes = {ItemType.Magnet, ItemType.Shield, ItemType.Double,
            ItemType.ColorBanana, ItemType.Banana};
    /**
     * Banana cost per offer: one row per power-up type, one column per offer index 0 to 3. For
     * example, Shield offer 2 costs 810 bananas for 9 shields.
     */
    private int[][] prices = {{40, 114, 324, 510}, {100, 285, 810, 1275},
            {30, 85, 243, 382}, {500, 1425, 4050, 6375}};
    /**
     * Dollar labels per offer column, used only on the banana page.
     */
    private float[] dollarPrices = {0.99f, 1.99f, 4.99f, 9.99f};
    /**
     * Quantity granted per offer; the last row holds the banana pack sizes, so offer 1 on the
     * banana page grants 3500 and is labelled $1.99.
     */
    private int[][] amounts = {{1, 3, 9, 15}, {1, 3, 9, 15}, {1, 3, 9, 15},
            {1, 3, 9, 15}, {1100, 3500, 6500, 15000}};
    Image background;
    private Image closeButton;
    private Image helpButton;
    int selectedIndex;
    /**
     * The icon currently shown in the help overlay; it is replaced on every help tap.
     */
    Image itemImage;
    String[] iconPaths = {
            "dialog/citie-zi.png",
            "dialog/hudun-zi.png",
            "dialog/shuangbei-zi.png",
            "dialog/colorbanana-zi.png",
            "dialog/xiangjiao-zi.png"
    };
    String[] descriptions = {
            "Automatically attracts surrounding bananas.",
            "Immune to all obstacles and monsters.",
            "Doubled the number of bananas obtained.",
            "Immunity 1 times monster damage."
    };
    Label detailLabel;

    /**
     * Maps a finished purchase's placement id back to its position in AdManager.getPlacementIds(),
     * the same index purchase used to request it, and grants that offer. An id not found in the
     * list grants nothing.
     */
    private Consumer<String> callback = new Consumer<String>() {
        @Override
        public final void accept(String pid) {
            for (int i = 0; i < AdManager.getPlacementIds().length; i++) {
                if (AdManager.getPlacementIds()[i].equals(pid)) {
                    showBuySuccess(i);
                    break;
                }
            }
        }
    };

    public ShopDialog() {
        final ShopDialog self = this;
        createBackdrop();

        background = ActorUtil.loadImage("xpic/shangdian-di.png");
        addActor(background);
        background.setPosition(getWidth() / 2, getHeight() / 2,
                Align.center);

        closeButton = ActorUtil.loadImage("dialog/guanbi.png");
        addActor(closeButton);
        // Centred on the background's top-right corner; a tap goes through onBackKey, the same
        // path as the back key.
        closeButton.setPosition(background.getX() + background.getWidth(),
                background.getY() + background.getHeight(), Align.center);
        closeButton.addListener(new HighlightListener(new Consumer() {
            @Override
            public final void accept(Object sender) {
                ShopDialog.this.onBackKey();
            }
        }));

        helpButton = ActorUtil.loadImage("dialog/wenhao.png");
        addActor(helpButton);
        // The left edge sits 40 in from the background's left edge, 65 below its top.
        helpButton.setPosition(background.getX() + 40,
                background.getY() + background.getHeight() - 65,
                Align.left);
        helpButton.addListener(new HighlightListener(new Consumer() {
            @Override
            public final void accept(Object sender) {
                self.detailGroup.setVisible(true);
                // A z-index past the child count moves the overlay to the end of the draw order,
                // above typeIcon, which setItemType adds after detailGroup.
                self.detailGroup.setZIndex(getChildren().size + 1);

                // The previous icon is removed so that repeated taps do not stack images.
                if (itemImage != null) {
                    itemImage.remove();
                }

                itemImage = ActorUtil.loadImage(iconPaths[selectedIndex]);
                detailGroup.addActor(itemImage);
                {
                    // Centred horizontally, 110 below the background's scaled top edge.
                    itemImage.setPosition(getWidth() / 2,
                            background.getY() + background.getHeight()
                                * background.getScaleY() - 110,
                            Align.center);
                }

                // Uses the same selectedIndex row as the icon; the help button is hidden on the
                // banana page.
                detailLabel.setText(descriptions[selectedIndex]);
            }
        }));

        BuyBar buyBar = new BuyBar();
        addActor(buyBar);
        buyBar.hideBuyButton();
        buyBar.alignToTopLeft();

        // itemGroup is added before detailGroup so that the overlay draws above the cards.
        addActor(itemGroup);
        addActor(detailGroup);
        {
            // A black mask at 40% alpha covers the whole dialog behind the help board.
            Image hintMask = ActorUtil.createBackgroundImage();
            hintMask.setColor(Color.BLACK);
            hintMask.getColor().a = 0.4f;
            hintMask.setSize(getWidth(), getHeight());
            detailGroup.addActor(hintMask);

            Image tutorialBoard = ActorUtil.loadImage("xpic/xuanguan-di.png");
            tutorialBoard.setPosition(getWidth() / 2, getHeight() / 2,
                    Align.center);
            tutorialBoard.setOrigin(Align.center);
            // Scaling about the centre origin leaves the board's centre in place, so its unscaled
            // bounds still give the centre the label uses below.
            tutorialBoard.setScale(3f / 4f);
            detailGroup.addActor(tutorialBoard);

            detailLabel = createLabel();
            detailGroup.addActor(detailLabel);
            detailLabel.setWrap(true);
            // Text wraps inside a 420 by 245 box centred on the board.
            detailLabel.setSize(420, 245);
            detailLabel.setAlignment(Align.center);
            detailLabel.setPosition(tutorialBoard.getX() + tutorialBoard.getWidth() / 2,
                    tutorialBoard.getY() + tutorialBoard.getHeight() / 2,
                    Align.center);

            Image closeButton = ActorUtil.loadImage("dialog/guanbi.png");
            detailGroup.addActor(closeButton);
            closeButton.setPosition(tutorialBoard.getX()
                + tutorialBoard.getWidth() * tutorialBoard.getScaleX() - 20 + 95,
                    tutorialBoard.getY()
                            + tutorialBoard.getHeight() * tutorialBoard.getScaleY() - 20 + 62,
                    Align.center);
            // This close button hides only the overlay and leaves the shop open.
            closeButton.addListener(new HighlightListener(new Consumer() {
                @Override
                public final void accept(Object sender) {
                    self.detailGroup.setVisible(false);
                }
            }));

            // Starts hidden; the help button shows it.
            detailGroup.setVisible(false);
        }
    }

    /**
     * index is the offer column, 0 to 3, taken from the tapped button's user object.
     */
    public final void purchase(final int index) {
        if (itemType == ItemType.Banana) {
            // The item is not granted here; it is granted later, when callback receives the
            // placement id. The click report uses a 1-based offer number.
            AdManager.requestPurchase(AdManager.getPlacementIds()[index], callback);
            AdManager.reportChargeClick("Level", index + 1);
        } else {
            // Looks up the power-up's price, for example 114 bananas for Magnet offer 1.
            final int price = prices[selectedIndex][index];
            if (SaveManager.getDefaultData().getIntValue() < price) {
                // Not enough bananas: open the banana shop on top of this one
                setVisible(false);

                final ShopDialog self = this;
                // The child is added to the same container as this dialog; its setItemType call
                // shows it, and its hideCallback brings this dialog back and detaches the child.
                final ShopDialog child = new ShopDialog();
                getContainer().addActor(child);
                child.setItemType(ItemType.Banana);
                child.setHideCallback(new Action2() {
                    @Override
                    public final void run() {
                        self.setVisible(true);
                        child.remove();
                    }
                });
            } else {
                // Bananas are deducted before the item is granted.
                SaveManager.getDefaultData().decreaseValue(price);
                showBuySuccess(index);
            }
        }
    }

    private void showBuySuccess(int index) {
        // Indexes outside the range of itemTypes return early and grant nothing.
        if (index < 0 || index >= itemTypes.length) {
            return;
        }

        // amounts and itemTypes are both read with selectedIndex: on the banana page, offer 2 adds
        // 6500 to the Banana count.
        final int amount = amounts[selectedIndex][index];

        SaveManager.getItemData(itemTypes[selectedIndex]).increaseValue(amount);
        // Saved immediately after each grant.
        SaveManager.save();

        if (itemType == ItemType.Banana) {
            // Only store purchases report completion; purchases paid in bananas do not.
            AdManager.reportChargeDone("Level", index + 1);
        }

        // Toast: a 50% black mask, a full-width strip 120 tall at mid-screen, and a centred label.
        // It waits 1.5 s, fades over 0.3 s, then removes itself.
        Group hintGroup = new Group();
        addActor(hintGroup);
        {
            Image hintMask = ActorUtil.createBackgroundImage();
            hintMask.setSize(getWidth(), getHeight());
            hintMask.setColor(Color.BLACK);
            hintMask.getColor().a = 0.5f;
            hintGroup.addActor(hintMask);

            Image hintBoard = ActorUtil.createBackgroundImage();
            hintBoard.setColor(Color.valueOf("e1d3935"));
            hintBoard.setSize(getWidth(), 120);
            hintGroup.addActor(hintBoard);
            hintBoard.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

            Label label = createLabel();
            label.setText("Buy success!");
            label.setAlignment(Align.center);
            hintGroup.addActor(label);
            label.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        }

        hintGroup.addAction(Actions.sequence(
                Actions.delay(1.5f),
                Actions.fadeOut(0.3f),
                Actions.removeActor()
        ));
    }

    /**
     * The font is cached in GameAssets under a fixed key: the first call loads it from the .fnt
     * file and registers it, and later calls reuse it. Each call returns a new empty white Label.
     */
    private static Label createLabel() {
        final String font = "shopFontCache";
        BitmapFont bmp = (BitmapFont) GameAssets.getInstance().getDisposable(font);

        if (bmp == null) {
            bmp = new BitmapFont(GameAssets.resolve2("xpic/miaosu.fnt"));
            GameAssets.getInstance().register(font, bmp);
        }

        return new Label("", new Label.LabelStyle(bmp, Color.WHITE));
    }

    /**
     * An open overlay is closed first and false is returned; otherwise BaseDialog handles the key.
     */
    @Override
    public final boolean onBackKey() {
        if (detailGroup.isVisible()) {
            detailGroup.setVisible(false);
            return false;
        }

        return super.onBackKey();
    }

    @Override
    public final void hide() {
        setVisible(false);
        if (hideCallback != null) {
            hideCallback.run();
        }
    }

    /**
     * With the same type, nothing is rebuilt, but the dialog is still made visible and
     * showCallback still runs.
     */
    public final void setItemType(ItemType itemType) {
        if (this.itemType != itemType) {
            this.itemType = itemType;

            if (typeIcon != null) {
                typeIcon.remove();
            }

            // The title image depends on whether this is the banana page; any earlier title is
            // removed first.
            typeIcon = ActorUtil.loadImage(itemType == ItemType.Banana ? "dialog/shop-zi.png" : "dialog/props.png");
            addActor(typeIcon);
            {
                typeIcon.setPosition(getWidth() / 2,
                        background.getY() + background.getHeight() - 30,
                        Align.top);
            }

            itemGroup.clear();

            if (this.itemType == ItemType.Banana) {
                helpButton.setVisible(false);
            }

            // Falls back to 0 when the type is not in itemTypes; Double gives 2.
            selectedIndex = 0;
            for (int i = 0; i < itemTypes.length; ++i) {
                if (itemTypes[i] == itemType) {
                    selectedIndex = i;
                    break;
                }
            }

            // One card per offer column, 0 to 3.
            for (int i = 0; i < 4; ++i) {
                Group itemGroup = new Group();
                itemGroup.setTransform(false);
                Image imgToolBg = ActorUtil.loadImage("dialog/shangpin-di.png");
                itemGroup.addActor(imgToolBg);
                {
                    // Each card takes the size of its background image.
                    itemGroup.setSize(imgToolBg.getWidth(), imgToolBg.getHeight());
                }

                if (itemType == ItemType.Banana) {
                    {
                        GlyphText quantityLabel = Helpers.createGlyphText();
                        quantityLabel.setText(Helpers.format("%d", amounts[selectedIndex][i]));
                        itemGroup.addActor(quantityLabel);
                        quantityLabel.setAlignment(Align.top);
                        quantityLabel.setOrigin(Align.top);
                        quantityLabel.setScale(0.7f);
                        {
                            quantityLabel.setPosition(itemGroup.getWidth() / 2,
                                    itemGroup.getHeight() - 35,
                                    Align.top);
                        }
                    }

                    {
                        // Pack art comes from DialogAssets.ICON_IMAGES[i]; cards 1 to 3 also get
                        // AMOUNT_IMAGES[i - 1], so card 0 has no extra badge.
                        Image imgQuantity = ActorUtil.loadImage(DialogAssets.ICON_IMAGES[i]);
                        itemGroup.addActor(imgQuantity);
                        imgQuantity.setPosition(itemGroup.getWidth() / 2,
                                itemGroup.getHeight() / 2 + 15, Align.center);
                    }

                    if (i > 0) {
                        Image imgQuantity = ActorUtil.loadImage(DialogAssets.AMOUNT_IMAGES[i - 1]);
                        itemGroup.addActor(imgQuantity);
                        imgQuantity.setPosition(imgToolBg.getWidth() - 10,
                                imgToolBg.getHeight() - 110,
                                Align.right);
                    }
                } else {
                    {
                        // Power-up card: the item's name image at the top, its icon slightly above
                        // centre, and a count badge centred on the icon's bottom-right corner,
                        // with the quantity label centred on the badge.
                        Image imgText = ActorUtil.loadImage(this.iconPaths[selectedIndex]);
                        itemGroup.addActor(imgText);
                        imgText.setPosition(itemGroup.getWidth() / 2,
                                itemGroup.getHeight() - 35, Align.top);
                    }

                    Image imgTool = null;
                    {
                        imgTool = ActorUtil.loadImage(this.itemTypes[selectedIndex].getIconPath());
                        itemGroup.addActor(imgTool);
                        imgTool.setPosition(itemGroup.getWidth() / 2, itemGroup.getHeight() / 2 + 15,
                                Align.center);
                    }

                    Image imgDialogPropsBg = ActorUtil.loadImage("dialog/props_shuliang-di.png");
                    itemGroup.addActor(imgDialogPropsBg);
                    imgDialogPropsBg.setPosition(imgTool.getX()
                            + imgTool.getWidth(), imgTool.getY(), Align.center);

                    GlyphText quantityLabel = Helpers.createGlyphText();
                    quantityLabel.setText(Helpers.format("%d", amounts[selectedIndex][i]));
                    itemGroup.addActor(quantityLabel);

                    {
                        quantityLabel.setPosition(imgDialogPropsBg.getX()
                                + imgDialogPropsBg.getWidth() / 2,
                                imgDialogPropsBg.getY() + imgDialogPropsBg.getHeight() / 2,
                                Align.center);
                    }
                }

                Image imgShopButton = ActorUtil.loadImage("dialog/shangdian-anniu.png");
                itemGroup.addActor(imgShopButton);
                {
                    // The buy button's bottom edge sits 40 above the card's bottom.
                    imgShopButton.setPosition(itemGroup.getWidth() / 2, 40, Align.bottom);
                }

                GlyphText priceLabel = Helpers.createGlyphText();
                priceLabel.setColor(Color.SKY);
                priceLabel.setAlignment(Align.center);

                if (this.itemType == ItemType.Banana) {
                    {
                        // Formats with two decimals, so 4.99f becomes "$4.99".
                        priceLabel.setText(Helpers.format("$%.2f", dollarPrices[i]));
                        priceLabel.setOrigin(Align.center);
                        priceLabel.setPosition(imgShopButton.getX() + imgShopButton.getWidth() / 2,
                                imgShopButton.getY() + imgShopButton.getHeight() / 2, Align.center);
                        priceLabel.setScale(0.8f);
                    }
                } else {
                    final Image imgMoney = ActorUtil.loadImage(DialogAssets.ICON_IMAGES[0]);
                    {
                        itemGroup.addActor(imgMoney);
                        ActorUtil.disableTouch(imgMoney);
                        imgMoney.setSize(40, 40);
                        imgMoney.setPosition(imgShopButton.getX() + 10,
                                imgShopButton.getY() + imgShopButton.getHeight() / 2,
                                Align.left);
                    }

                    {
                        // A plain integer banana price whose left edge sits 15 past the 40 by 40
                        // coin icon.
                        priceLabel.setText(String.valueOf(prices[selectedIndex][i]));
                        priceLabel.setOrigin(Align.left);
                        priceLabel.setPosition(
                                imgMoney.getX() + imgMoney.getWidth() + 15,
                                imgShopButton.getY() + imgShopButton.getHeight() / 2,
                                Align.left);
                        priceLabel.setScale(0.8f);
                    }
                }

                itemGroup.addActor(priceLabel);

                this.itemGroup.addActor(itemGroup);
                // Card centres are spaced width - 20 apart around the dialog centre: card 0 sits
                // 1.5 spacings left and card 3 sits 1.5 spacings right, so neighbouring cards
                // overlap by 20.
                itemGroup.setPosition((i - 1.5f) * (itemGroup.getWidth() - 20) + this.getWidth()
                    / 2, background.getY() + 40, Align.bottom);

                // ShopItemListener reads this Integer back as the offer index.
                imgShopButton.setUserObject(i);
                imgShopButton.addListener(new HighlightListener(new ShopItemListener(this)));
            }
        }

        // Runs whether or not the type changed.
        setVisible(true);
        if (showCallback != null) {
            showCallback.run();
        }
    }
}
