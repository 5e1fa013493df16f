/*
 * Shows four help pages one at a time over a dimmed backdrop, with a close button, next and
 * previous arrows, and a page counter. The arrows change pageIndex, and updatePage wraps it and
 * redraws. show() resets to the first page on every open. The arrows, close button and counter are
 * placed from the first page's bounds.
 */
package com.lanrario.g.jm2.dialog;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.game.jm2.screen.BaseDialog;
import p.sunmes.les.actor.GlyphText;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.listeners.HighlightListener;

public final class HelpDialog extends BaseDialog {

    private Image[] pages;
    private Image closeButton;
    private Image nextButton;
    private Image prevButton;
    private GlyphText pageIndicator;

    int pageIndex = 0;

    public HelpDialog() {
        super();
        createBackdrop();

        // All four pages are loaded up front and stacked at the screen centre, hidden; updatePage
        // picks which one is visible.
        pages = new Image[4];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = ActorUtil.loadImage(Helpers.format("xpic/help%d.png", i + 1));
            addActor(pages[i]);

            pages[i].setVisible(false);
            pages[i].setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        }

        pages[pageIndex].setVisible(true);
        Image first = pages[pageIndex];

        closeButton = ActorUtil.loadImage("dialog/guanbi.png");
        addActor(closeButton);
        closeButton.setPosition(first.getX() + first.getWidth(), first.getY() + first.getHeight(), Align.center);
        closeButton.addListener(new HighlightListener(arg -> onBackKey()));

        nextButton = ActorUtil.loadImage("dialog/fanye.png");
        addActor(nextButton);
        nextButton.setPosition(first.getX() + first.getWidth() + 25, first.getY() + first.getHeight() / 2, Align.left);
        nextButton.addListener(new HighlightListener(arg -> onNext()));

        prevButton = ActorUtil.loadImage("dialog/fanye.png");
        addActor(prevButton);
        prevButton.setOrigin(Align.center);
        // A scaleX of -1 about the centre origin mirrors the same arrow image to point the other
        // way.
        prevButton.setScaleX(-1);
        // Reusing nextButton's y puts both arrows at the same height, and the bottom-right anchor
        // keeps this arrow 25 left of the page.
        prevButton.setPosition(first.getX() - 25, nextButton.getY(), Align.bottomRight);
        prevButton.addListener(new HighlightListener(arg -> onPrev()));

        pageIndicator = Helpers.createGlyphText();
        addActor(pageIndicator);
        pageIndicator.setOrigin(Align.center);
        pageIndicator.setAlignment(Align.center);
        pageIndicator.setScale(0.8f);

        pageIndicator.setPosition(getWidth() / 2, first.getY() + first.getHeight() + 25, Align.bottom);
    }

    /**
     * Example: onPrev on page 0 gives -1, which becomes 3; onNext on page 3 gives 4, which becomes
     * 0.
     */
    private void updatePage() {
        // paging wraps around at both ends
        if (pageIndex < 0) pageIndex = pages.length - 1;
        if (pageIndex > pages.length - 1) pageIndex = 0;

        // Every page is hidden before the current one is shown, so exactly one page is visible.
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisible(false);
        }
        pages[pageIndex].setVisible(true);

        // The counter is one-based and counts the pages, so index 2 shows 3/4.
        pageIndicator.setText(Helpers.format("%d/%d", pageIndex + 1, pages.length));
    }

    final void onNext() {
        pageIndex++;
        updatePage();
    }

    final void onPrev() {
        pageIndex--;
        updatePage();
    }


    public final void show() {
        setVisible(true);

        // Each open starts at page 0, and this call also sets the counter text, which the
        // constructor never sets.
        pageIndex = 0;
        updatePage();

        if (showCallback != null) showCallback.run();
    }

    @Override
    public final void hide() {
        setVisible(false);
        if (hideCallback != null) hideCallback.run();
    }

}
