/*
 * Builds the main menu scene in init(). It shows a background, a ground strip that scrolls
 * forever, a running Player, a logo and a pulsing play button that reveals the level-select
 * dialog. It also adds music and sound toggles whose state is read from the saved progress and
 * written back on each tap. Home icon ads sit along the left edge. A timed actor later calls
 * checkPendingHomeAd, which may show one interstitial when GameState.homeAdPending is set.
 * openLevel stores the chosen level in GameState before switching to GameLayer.
 */
package com.lanrario.g.jm2.gameplay;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.ads.AdManager;
import com.evvebex.exitad.IconAdSet;
import com.evvebex.exitad.InterstitialAd;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.dialog.LevelSelectDialog;
import com.lanrario.game.jm2.screen.DialogStack;
import com.lanrario.g.jm2.state.GameState;
import com.lanrario.g.jm2.state.LayerManager;
import com.lanrario.g.jm2.state.SaveManager;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.listeners.HighlightListener;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.AudioPlayer;

public final class MenuScreen extends DialogStack {
    private Image background;
    /**
     * Moved left by a repeating action; trackCopy follows it each frame so the pair forms one
     * continuous band.
     */
    Image scrollingTrack;
    Image trackCopy;

    private Image menuLogo;
    private Image musicButton;
    private Image sfxButton;
    private Image playButton;
    private Group buttonGroup;
    Image musicOffIcon;
    Image sfxOffIcon;
    LevelSelectDialog levelSelectDialog;
    /**
     * Close listener for the home interstitial: game ads are resumed when that ad is shown and
     * paused again here when it closes.
     */
    private Consumer<InterstitialAd> homeCallback = new Consumer<InterstitialAd>() {
        @Override
        public void accept(InterstitialAd interstitialAd) {
            AdManager.pauseGameAds();
        }
    };

    @Override
    public void init(){
        background = ActorUtil.loadImage("xpic/zhubeijin.jpg");
        addActor(background);
        // Sized to the whole screen; Scaling.fill keeps the image's aspect ratio while covering
        // the area, cropping any overflow.
        background.setSize(this.getWidth(), this.getHeight());
        background.setScaling(Scaling.fill);
        background.setOrigin(Align.center);

        scrollingTrack = ActorUtil.loadImage("xpic/ludi.png");
        addActor(scrollingTrack);
        // Shares the track's drawable so the two strips look identical.
        trackCopy = new Image(scrollingTrack.getDrawable());
        addActor(trackCopy);
        final MenuScreen menu = this;
        // Returning false means this action never finishes. Every frame it puts the copy flush
        // against the track's right edge. For example, with the track at x=-200 and width 800, the
        // copy sits at x=600.
        trackCopy.addAction(new Action()  { @Override public boolean act(float delta) {
            menu.trackCopy.setPosition(menu.scrollingTrack.getX() + menu.scrollingTrack.getWidth(), menu.scrollingTrack.getY());
            return false;
        } });

        // The track slides left by its own width over 3 seconds, then jumps back to x=0. At that
        // moment the copy sits at -width + width = 0, so the jump cannot be seen.
        scrollingTrack.addAction(Actions.repeat(RepeatAction.FOREVER,Actions.sequence(
                Actions.moveTo(-scrollingTrack.getWidth(), 0, 3),
                Actions.moveTo(0, 0)
        )));

        // Resets the extra-life value each time the menu is built.
        GameState.extraLifeData.setValue(0);
        Player player =new Player(null);
        player.setAnimate(Player.PlayerAnimate.run);
        addActor(player);
        // Stands on the strip: its y is 30 units below the track's top edge.
        player.setPosition(160, scrollingTrack.getHeight() - 30);

        buttonGroup = new Group();
        addActor(buttonGroup);
        // Without transform the group's children are drawn in stage coordinates, with no
        // group-level scale or rotation applied.
        buttonGroup.setTransform(false);

        addSideButtons();

        menuLogo = ActorUtil.loadImage("xpic/logo.png");
        buttonGroup.addActor(menuLogo);
        // Anchored by its top-center point to the top middle of the screen.
        menuLogo.setPosition(getWidth() / 2, getHeight(), Align.top);

        playButton = ActorUtil.loadImage("dialog/play-anniu.png");
        buttonGroup.addActor(playButton);
        // Centered horizontally, 85 units below the vertical middle.
        playButton.setPosition(getWidth() / 2, getHeight() / 2 - 165 + 80, Align.center);
        playButton.addListener(new HighlightListener(new Consumer<Actor>(){
            @Override
            public void accept(Actor actor) {
                // levelSelectDialog is created later in init(); this works only because clicks
                // cannot arrive before init() returns.
                levelSelectDialog.setVisible(true);
            }
        }));

        // Centering the origin makes the pulse grow around the button's middle. Each cycle scales
        // to 1.2 over 1 second and back over 1 second.
        playButton.setOrigin(Align.center);
        playButton.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 1, Interpolation.sineOut),
                Actions.scaleTo(1f, 1f, 1, Interpolation.sineOut)
        )));

        musicButton = ActorUtil.loadImage("dialog/yinyue-anniu.png");
        buttonGroup.addActor(musicButton);
        // The top-right corner sits 15 units in from the right edge and 20 down from the top.
        musicButton.setPosition(getWidth() - 15, getHeight() - 20, Align.topRight);

        sfxButton = ActorUtil.loadImage("dialog/yinxiao-anniu.png");
        buttonGroup.addActor(sfxButton);
        // This button's right edge is 15 units left of the music button's left edge, and the two
        // share the same bottom line.
        sfxButton.setPosition(musicButton.getX() - 15, musicButton.getY(), Align.bottomRight);

        musicOffIcon = ActorUtil.loadImage("dialog/sign_guanbi.png");
        // Both off icons use the same drawable.
        sfxOffIcon = new Image(musicOffIcon.getDrawable());
        buttonGroup.addActor(musicOffIcon);
        buttonGroup.addActor(sfxOffIcon);
        // Each off icon is centered over its button and added after it, so it is drawn on top.
        // disableTouch is applied to both so they do not sit in the way of the button's clicks.
        Helpers.centerOn(musicOffIcon, musicButton);
        Helpers.centerOn(sfxOffIcon, sfxButton);
        ActorUtil.disableTouch(musicOffIcon);
        ActorUtil.disableTouch(sfxOffIcon);

        // The saved musicOn flag: true means music is on and the off icon is hidden. The toggles
        // below keep that same meaning.
        if(SaveManager.getProgress().musicOn){
            musicOffIcon.setVisible(false);
            AudioPlayer.getInstance().enableMusic();
        }
        else{
            AudioPlayer.getInstance().disableMusic();
        }
        if(SaveManager.getProgress().soundOn){
            sfxOffIcon.setVisible(false);
            AudioPlayer.getInstance().enableSound();
        }
        else{
            AudioPlayer.getInstance().disableSound();
        }

        musicButton.addListener(new HighlightListener(new Consumer<Actor>(){
            @Override
            public void accept(Actor actor) {
                // Each tap flips the saved flag, the player state and the icon together, then
                // saves, so the three stay in step.
                if(SaveManager.getProgress().musicOn){
                    SaveManager.getProgress().musicOn = false;
                    AudioPlayer.getInstance().disableMusic();
                    musicOffIcon.setVisible(true);
                }
                else{
                    SaveManager.getProgress().musicOn = true;
                    AudioPlayer.getInstance().enableMusic();
                    musicOffIcon.setVisible(false);
                }

                SaveManager.save();
            }
        }));

        sfxButton.addListener(new HighlightListener(new Consumer<Actor>(){
            @Override
            public void accept(Actor actor) {
                // Same pattern as the music toggle, using soundOn and the sound channel.
                if(SaveManager.getProgress().soundOn){
                    SaveManager.getProgress().soundOn = false;
                    AudioPlayer.getInstance().disableSound();
                    sfxOffIcon.setVisible(true);
                }
                else{
                    SaveManager.getProgress().soundOn = true;
                    AudioPlayer.getInstance().enableSound();
                    sfxOffIcon.setVisible(false);
                }

                SaveManager.save();
            }
        }));

        addSideButtons();
        // Checks for a pending home ad from a timed actor instead of running it straight away
        // during init().
        addActor(LayerManager.createTimedActor(new CallAction(){
            @Override
            public void invoke(){
                final MenuScreen menu = MenuScreen.this;
                menu.checkPendingHomeAd();
            }
        }));

        // Added last, so it is drawn above every actor added before it.
        levelSelectDialog = new LevelSelectDialog();
        addActor(levelSelectDialog);
        // Hidden until the play button's listener shows it.
        levelSelectDialog.setVisible(false);

        AudioPlayer.getInstance().playMusic("mfx/monkeyjungle.mp3");

        AdManager.prepareAds();
    }

    /**
     * Game ads are paused on every call. When home icon ads are enabled, up to three icons are
     * placed 15 units from the left edge: at mid-height, 140 above it and 140 below it. Any icon
     * that comes back null is skipped.
     */
    private void addSideButtons(){
        AdManager.pauseGameAds();
        if (AdManager.isHomeIconAdEnabled()) {
            IconAdSet home = new IconAdSet("Home");

            Image icon1 = home.getIcon1();
            if (icon1 != null) {
                addActor(icon1);
                icon1.setPosition(15, getHeight() / 2, Align.left);
            }

            Image icon2 = home.getIcon2();
            if (icon2 != null) {
                addActor(icon2);
                icon2.setPosition(15, getHeight() / 2+140, Align.left);
            }

            Image icon3 = home.getIcon3();
            if (icon3 != null) {
                addActor(icon3);
                icon3.setPosition(15, getHeight() / 2-140, Align.left);
            }
        }
    }

    /**
     * Runs at most once per set of GameState.homeAdPending: the flag is cleared first, so repeat
     * calls do nothing until it is set again.
     */
    protected void checkPendingHomeAd(){
        if(GameState.homeAdPending){
            GameState.homeAdPending = false;
            // The full-screen ad is offered only when getCount(1) in the saved progress is above
            // zero.
            int firstLevelStars = SaveManager.getProgress().getCount(1);

            if(firstLevelStars > 0) {
                InterstitialAd ad = AdManager.showHomeFullAd("Home");
                if (ad != null) {
                    // Game ads are resumed only when an ad was actually returned. The close
                    // listener then pauses them again.
                    AdManager.resumeGameAds();
                    ad.setCloseListener(homeCallback);
                }
            }
        }
    }

    @Override
    protected boolean onBackPressed(){
        // The exit ad is requested first, then the default back handling runs and its result is
        // returned.
        AdManager.showExitAd();
        return super.onBackPressed();
    }

    @Override
    public void dispose() {

    }

    /**
     * The level number is passed to GameLayer through GameState.levelId.
     */
    public static void openLevel(int level) {
        GameState.levelId = level;
        LayerManager.switchTo(new GameLayer());
    }
}
