/*
 * Implements a static sensor plant that loops a swaying animation until the player comes within
 * 100 px to its left. Then it swaps to a one-shot chomp animation with a sound, and swaps back
 * once the player leaves that range. killPlayer only acts while the mouth is open. It then locks
 * the chomp view for one second by setting eating, which makes onChase return early.
 */
package com.lanrario.g.jm2.actor.enemy;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.MonsterActor;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.actor.animation.FrameAnimation;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 食人花
 */
public final class ManEatingPlant extends MonsterActor
{
    /**
     * Looping sway animation built from seven frames at 0.07 s each, so one cycle takes 0.49 s.
     */
    private FrameAnimation wholeAnimation;
    private FrameAnimation chompAnimation;
    /**
     * True while the chomp animation is the one shown.
     */
    private boolean eaten;
    /**
     * While true, onChase leaves the animations alone. It is cleared one second after killPlayer.
     */
    boolean eating;

    public ManEatingPlant(World world)
    {
        super(world);

        this.setSize(55, 105);

        wholeAnimation = new FrameAnimation();
        List<TextureRegion> frames = new ArrayList<TextureRegion>();
        for (int i = 1; i <= 4; ++i)
        {
            String name = Helpers.format("gfx/shirenhua%d.png", i);
            frames.add(ActorUtil.loadRegion(name));
        }
        // Counts down from 3 to 1, so the sway plays frames 1,2,3,4,3,2,1 and loops back smoothly.
        for (int i = 3; i > 0; --i)
        {
            String name = Helpers.format("gfx/shirenhua%d.png", i);
            frames.add(ActorUtil.loadRegion(name));
        }
        wholeAnimation.setFrames(frames, 0.07f);
        wholeAnimation.setLoop(true);

        chompAnimation = new FrameAnimation();
        frames.clear();
        for (int i = 1; i <= 2; ++i)
        {
            String name = Helpers.format("gfx/shirenhua-chi%d.png", i);
            frames.add(ActorUtil.loadRegion(name));
        }
        chompAnimation.setFrames(frames, 0.05f);
        chompAnimation.setLoop(false);
        // Plays once and stays in the group after finishing, so showEaten can restart it.
        chompAnimation.setRemoveOnFinish(false);

        addActor(wholeAnimation);
        addActor(chompAnimation);
        // Both animations are centered in the 55x105 box, at (27.5, 52.5).
        wholeAnimation.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
        chompAnimation.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);

        showWhole();

        hurt = false;
        active = false;
    }

    /**
     * Shows the sway animation from its start, hides and pauses the chomp, and marks the mouth
     * closed.
     */
    private final void showWhole()
    {
        wholeAnimation.setVisible(true);
        wholeAnimation.restart();
        chompAnimation.setVisible(false);
        chompAnimation.pause(false);
        eaten = false;
    }

    /**
     * Plays the eat sound on every call. onChase calls it only on the closed-to-open change, but
     * killPlayer calls it again.
     */
    private final void showEaten()
    {
        AudioPlayer.getInstance().playSound("mfx/eated.mp3");

        eaten = true;
        wholeAnimation.setVisible(false);
        wholeAnimation.pause(false);
        chompAnimation.setVisible(true);
        chompAnimation.restart();
    }

    @Override
    public void initBody()
    {
        super.initBody();

        // As a static sensor the plant never moves and never blocks bodies, while contacts are
        // still reported.
        body.setType(BodyDef.BodyType.StaticBody);
        fixture.setSensor(true);
    }

    @Override
    protected void onChase()
    {
        // During the one-second lock after a kill, player position is ignored.
        if (eating)
        {
            return;
        }

        // 玩家进入前方 100 像素范围时张嘴
        if (player.getX() + player.getWidth() > getX() - 100 &&
            player.getX() < getX())
        {
            // The range test needs the player's right edge past x-100 and the player's left edge
            // before x. With the plant at x=500 and a 40-wide player at x=430, 470 > 400 and 430 <
            // 500, so the mouth opens. A player at x=500 fails the test.
            if (!eaten)
            {
                showEaten();
            }
        }
        else if (eaten)
        {
            // The player is out of range, so the mouth closes again.
            showWhole();
        }
    }

    @Override
    public void killPlayer()
    {
        // A closed plant does not kill.
        if (!eaten)
        {
            return;
        }

        super.killPlayer();

        final ManEatingPlant plant = this;
        eating = true;
        // Restarts the chomp animation and its sound, even though the mouth is already open.
        showEaten();
        // After 1 s the lock clears and onChase resumes opening and closing.
        addAction(Actions.sequence(
            Actions.delay(1.0f),
            new CallAction()
            {
                @Override
                public void invoke()
                {
                    plant.eating = false;
                }
            }));
    }
}
