/*
 * Shows a loading screen while the game's assets load, then opens the menu. A blue bar along the
 * bottom grows with the asset manager's progress as the logo fades in. The logo's action sequence
 * drives everything: it fades in, then pumps the asset manager every frame until loading finishes,
 * then waits out the rest of the one-second minimum, then switches to MenuScreen. The assets are
 * queued at the end of init, before any frame runs that sequence.
 */
package com.lanrario.g.jm2.gameplay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.game.jm2.screen.DialogStack;
import com.lanrario.g.jm2.state.LayerManager;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.listeners.HighlightListener;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.GameAssets;

import java.util.ArrayList;
import java.util.Arrays;

public final class SplashScreen extends DialogStack {
    private Image logo;
    /**
     * Seconds counted by the loading action, starting after the half-second fade-in.
     */
    float elapsed;
    Image progressBar;

    @Override
    public void init() {
        ActorUtil.fitToStage(this);

        Image background = ActorUtil.createBackgroundImage();
        background.setColor(Color.WHITE);
        addActor(background);

        progressBar = ActorUtil.createBackgroundImage();
        progressBar.setOrigin(Align.bottomLeft);
        progressBar.setColor(Color.BLUE);
        // Starts with zero width and a height of 5. Its position stays at the default origin, the
        // bottom-left corner.
        progressBar.setSize(0, 5);
        addActor(progressBar);

        logo = ActorUtil.loadImage("logo.png");
        addActor(logo);
        logo.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

        final SplashScreen splashScreen = this;
        // Alpha starts at 0 so fadeIn begins from invisible.
        logo.getColor().a = 0;
        // Loading and this wait together last at least one second.
        final DelayAction minimumShow = Actions.delay(1);
        logo.addAction(Actions.sequence(
                Actions.fadeIn(0.5f),
                new Action(){
                    @Override
                    public boolean act(float delta){
                        elapsed += delta;

                        // Width is the loaded fraction times the screen width. For example, 0.5 on
                        // a 1280-wide screen gives 640.
                        progressBar.setWidth(GameAssets.getInstance().getAssetManager().getProgress() * splashScreen.getWidth());

                        // update() returns true once every queued asset has loaded. Returning that
                        // value keeps this step running until then.
                        boolean loaded = GameAssets.getInstance().getAssetManager().update();
                        // The delay is cut to whatever remains of one second. Loading done after
                        // 0.3 s leaves a 0.7 s wait; after 1.4 s it leaves 0. The delay has not
                        // started yet, so the new duration applies.
                        if (loaded) minimumShow.setDuration(Math.max(1 - elapsed, 0));
                        return loaded;
                    }
                },
                minimumShow,
                new CallAction(){
                    @Override
                    public void invoke(){
                        LayerManager.switchTo(new MenuScreen());}
                }
        ));

        GameAssets.getInstance().loadAtlas();
        ArrayList<String> musicList = new ArrayList<String>(Arrays.asList("mfx/monkeyjungle.mp3"));
        ArrayList<String> soundList = new ArrayList<String>(Arrays.asList("mfx/btn.mp3", "mfx/dead_block.mp3","mfx/pipe_enter.mp3","mfx/eated.mp3","mfx/snowman.mp3",
                "mfx/gameover.mp3", "mfx/high_score.mp3", "mfx/trampoline_jump.mp3", "mfx/mushroom_appear.mp3",
                "mfx/mushroom_catch.mp3", "mfx/jump.mp3","mfx/stone_block.mp3", "mfx/hit_block.mp3", "mfx/banana.mp3",
                "mfx/slow.mp3","mfx/splash.mp3"));
        GameAssets.getInstance().loadMusic(musicList);
        GameAssets.getInstance().loadSounds(soundList);
        // Uses the same path as the first entry in the sound list queued above.
        HighlightListener.clickSound = "mfx/btn.mp3";
    }

    @Override
    public void dispose() {
    }
}
