/*
 * Shows a paged grid of levels over a dimmed backdrop, with help, close and page-arrow buttons and
 * a BuyBar. The level count is the row count of the LevelConfig table, and each page holds up to
 * 15 cells. A cell is drawn open, with its number and three star slots, when it is level 1 or the
 * previous level's saved count is above zero; otherwise it shows as locked. Tapping an open cell
 * passes the level number, stored as the cell's user object, to MenuScreen.openLevel.
 */
package com.lanrario.g.jm2.dialog;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.lanrario.g.jm2.actor.shop.BuyBar;
import com.lanrario.g.jm2.data.config.LevelConfig;
import com.lanrario.game.jm2.screen.BaseDialog;
import com.lanrario.g.jm2.gameplay.MenuScreen;
import com.lanrario.g.jm2.state.SaveManager;
import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.listeners.HighlightListener;
import p.sunmes.les.resources.ConfigLoader;

public final class LevelSelectDialog extends BaseDialog {

    private Image background;
    private Group levelGrid;
    private Image closeButton;
    private Image prevButton;
    private Image nextButton;

    /**
     * Created by the first help tap, then reused on later taps.
     */
    HelpDialog helpDialog;

    int page = 0;

    public LevelSelectDialog() {
        super();

        createBackdrop();


        background = ActorUtil.loadImage("xpic/xuanguan-di.png");
        addActor(background);
        background.setPosition(getWidth() / 2, getHeight() / 2, Align.center);


        Image helpButton = ActorUtil.loadImage("dialog/wenhao.png");
        addActor(helpButton);

        helpButton.setPosition(background.getX() + 40, background.getY() + background.getHeight() - 50, Align.left);
        helpButton.addListener(new HighlightListener(arg -> {
            if (helpDialog == null) {
                helpDialog = new HelpDialog();
                // The help dialog goes into this dialog's DialogStack, which registers it and sets
                // itself as its container. Since it is added after this dialog, it draws above it.
                getContainer().addActor(helpDialog);
            }
            helpDialog.show();
        }));

        Image titleImage = ActorUtil.loadImage("dialog/xuanguan-zi.png");
        addActor(titleImage);
        titleImage.setPosition(background.getX() + background.getWidth() / 2, background.getY() + background.getHeight() - 20, Align.top);


        levelGrid = new Group();
        addActor(levelGrid);
        levelGrid.setTransform(false);
        levelGrid.setSize(680, 350);


        // The 680 by 350 grid is centred and sits 50 above the background's bottom edge.
        levelGrid.setPosition(getWidth() / 2, background.getY() + 50, Align.bottom);


        closeButton = ActorUtil.loadImage("dialog/guanbi.png");
        addActor(closeButton);
        closeButton.setPosition(background.getX() + background.getWidth(), background.getY() + background.getHeight(), Align.center);
        closeButton.addListener(new HighlightListener(arg -> onBackKey()));


        prevButton = ActorUtil.loadImage("dialog/fanye.png");
        prevButton.setOrigin(Align.center);
        prevButton.setScaleX(-1);
        prevButton.addListener(new HighlightListener(arg -> onPrevPage()));
        addActor(prevButton);
        prevButton.setPosition(background.getX() - 25, getHeight() / 2, Align.right);


        // The next arrow shares the arrow's drawable but not the flip, which lives on prevButton's
        // scale, so it points the other way.
        nextButton = new Image(prevButton.getDrawable());
        addActor(nextButton);
        nextButton.setPosition(background.getX() + background.getWidth() + 25, getHeight() / 2, Align.left);
        nextButton.addListener(new HighlightListener(arg -> onNextPage()));

        BuyBar buyBar = new BuyBar();
        addActor(buyBar);

        buyBar.alignToTopLeft();

        // Fills the first page at construction; later page changes call this again.
        updatePage();
    }

    final void onPrevPage() {
        page--;

        updatePage();
    }

    final void onNextPage() {
        page++;

        updatePage();
    }

    /**
     * LevelConfig must already be loaded by ConfigLoader, as MainGame.initLevel does, for this
     * count to be right.
     */
    public static int getLevelCount() {
        return ConfigLoader.getInstance().getTable(LevelConfig.class).size();
    }

    private static int getPageCount() {
        // This is the level count divided by 15, rounded up: 30 levels give 2 pages, 31 give 3.
        return getLevelCount() / 15 + (getLevelCount() % 15 == 0 ? 0 : 1);
    }


    public final void updatePage() {
        // Paging wraps: -1 becomes the last page, and one past the last becomes 0.
        if (page < 0) page = getPageCount() - 1;
        if (page >= getPageCount()) page = 0;


        // clear() drops the previous page's cells, stars and labels before the rebuild.
        levelGrid.clear();


        // 15 levels per page in a 5 x 3 grid, filled from the top row
        int currentLevel = page * 15 + 1;


        // Each cell is 680 / 5 = 136 wide and 350 / 3 ≈ 116.7 tall, and each image is centred in
        // its cell.
        float dx = levelGrid.getWidth() / 5;
        float dy = levelGrid.getHeight() / 3;

        // Row 2 is the top because y grows upward, so page 0 puts levels 1 to 5 on the top row and
        // 11 to 15 on the bottom row.
        for (int row = 2; row >= 0; row--) {
            for (int col = 0; col < 5; col++) {
                // On the last page, cells past the level count are skipped, which leaves the rest
                // of that page empty.
                if (currentLevel > getLevelCount()) continue;

                GlyphText label = null;
                Image levelImage = null;

                // a level is open once the previous one has a non-zero result
                boolean unlocked = currentLevel == 1 || SaveManager.getProgress().getCount(currentLevel - 1) > 0;
                if (unlocked) {
                    levelImage = ActorUtil.loadImage("dialog/guanka-di1.png");

                    label = Helpers.createGlyphText();
                    label.setText(String.valueOf(currentLevel));
                } else {
                    levelImage = ActorUtil.loadImage("dialog/guanka-di2.png");
                }

                levelGrid.addActor(levelImage);
                levelImage.setPosition(col * dx + dx / 2, row * dy + dy / 2, Align.center);

                if (label != null) {
                    // With a count of 2, slots 0 and 1 get the filled star and slot 2 the empty
                    // one; a count above 3 still shows three stars.
                    int starCount = SaveManager.getProgress().getCount(currentLevel);

                    for (int i = 0; i < 3; i++) {
                        Image star;
                        if (i < starCount) {
                            star = ActorUtil.loadImage("dialog/xinxin.png");
                        } else {
                            star = ActorUtil.loadImage("dialog/xingxing2.png");
                        }

                        levelGrid.addActor(star);
                        ActorUtil.disableTouch(star);

                        star.setSize(30, 30);
                        star.setScaling(Scaling.fit);
                        // The three stars sit at -30, 0 and +30 from the cell's centre, along its
                        // bottom edge.
                        star.setPosition(levelImage.getX() + levelImage.getWidth() / 2 + (i - 1) * 30, levelImage.getY(), Align.center);
                    }

                    levelGrid.addActor(label);

                    label.setAlignment(Align.center);
                    label.setPosition(levelImage.getX() + levelImage.getWidth() / 2, levelImage.getY() + levelImage.getHeight() / 2, Align.center);


                    // Only open cells get a user object and a listener, so locked cells can't be
                    // tapped into a level.
                    levelImage.setUserObject(currentLevel);
                    levelImage.addListener(new HighlightListener(arg -> openLevel((Actor) arg)));
                }

                currentLevel++;
            }
        }

    }

    final void openLevel(Actor obj) {
        // Unboxes the Integer that updatePage stored on the cell.
        int levelNo = (int) obj.getUserObject();

        MenuScreen.openLevel(levelNo);
    }

    @Override
    public final void hide() {
        // Only hides the dialog; no hideCallback is run here.
        setVisible(false);
    }

}
