/*
 * Defines a walking enemy with a six-frame looping animation that hurts on contact and has its
 * sensors turned off. Being stepped on kills it, and each death plays a sound and adds one to the
 * CavemanKill target count.
 */
package com.lanrario.g.jm2.actor.enemy;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.data.types.LevelTargetType;
import com.lanrario.g.jm2.state.GameState;
import p.sunmes.les.actor.animation.FrameAnimation;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.resources.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

public final class Yeti extends EnemyBase
{
    private FrameAnimation animation;

    public Yeti(World world)
    {
        super(world);

        // Replaces the 50x50 box set by the base constructor.
        this.setSize(70, 90);

        List<TextureRegion> frames = new ArrayList<TextureRegion>();
        for (int i = 1; i <= 6; ++i)
        {
            String name = Helpers.format("gfx/yeren%d.png", i);
            frames.add(ActorUtil.loadRegion(name));
        }

        animation = new FrameAnimation();
        animation.setFrames(frames, 0.07f);
        animation.setLoop(true);
        animation.setRemoveOnFinish(false);
        addActor(animation);
        // Centers the animation at (20, 70) in the 70x90 box, which is 15 px left of and 25 px
        // above the box center.
        animation.setPosition(getWidth() / 2.0f - 15.0f, getHeight() / 2.0f + 25.0f, Align.center);

        hurt = true;
        // Overrides the true value set in the base constructor.
        hasSensors = false;

        animation.restart();
        animation.setVisible(true);

        // Repeats the base constructor's leftward walk at speed 100.
        movement.setMovingLeft(true);
        movement.setMoveSpeed(100);
    }

    @Override
    public void onStep()
    {
        // Being stepped on kills the yeti directly.
        die();
    }

    @Override
    public void die()
    {
        AudioPlayer.getInstance().playSound("mfx/pipe_enter.mp3");

        // Counted before super.die(), so every death increments the count exactly once.
        GameState.targetCounts[LevelTargetType.CavemanKill.ordinal()]++; // 计入野人击杀目标

        super.die();
    }
}
