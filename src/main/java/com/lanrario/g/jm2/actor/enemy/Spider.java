/*
 * Implements a hanging spider with gravity off and a high density, linked to its start height by a
 * thread image. The first time the player is within 1000 px to its left it dives: it stops, waits
 * 0.3 s, then moves down at 400. Each landing stops it, waits 0.3 s and climbs at 300 until it is
 * above baseY, then dives again. Being stepped on kills it and removes the thread.
 */
package com.lanrario.g.jm2.actor.enemy;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.MonsterActor;
import p.sunmes.les.actor.animation.FrameAnimation;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.common.ActorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 蜘蛛
 */
public final class Spider extends MonsterActor
{
    private FrameAnimation animation;

    /**
     * Thread image, created on the first initBody and added to the parent one z-step below the
     * spider.
     */
    Actor shadow;
    /**
     * Hanging height, recorded on each initBody. The climb ends above it and the thread is
     * measured from it.
     */
    float baseY;
    /**
     * Runs the velocity sequences. Clearing its actions cancels whatever dive or climb is pending.
     */
    Actor anchor;
    /**
     * Set by the first dive. From then on onChase never dives, and further dives come only from
     * the landing loop.
     */
    private boolean launched;

    public Spider(World world)
    {
        super(world);

        this.setSize(71, 72);

        animation = new FrameAnimation();
        List<TextureRegion> frames = new ArrayList<TextureRegion>();
        for (int i = 1; i <= 3; ++i)
        {
            String name = Helpers.format("gfx/zhizhu%d.png", i);
            frames.add(ActorUtil.loadRegion(name));
        }
        animation.setFrames(frames, 0.07f);
        animation.setLoop(true);
        addActor(animation);

        anchor = new Actor();
        addActor(anchor);

        animation.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);

        hurt = true;

        movement.setMoveSpeed(0);
        hasGroundSensor = true;
        widthRatio = 1.0f;
        movement.setOnLand(new Action2()
        {
            @Override
            public void run()
            {
                final Spider spider = Spider.this;

                // Drops any unfinished sequence so only the new one drives the velocity.
                spider.anchor.clearActions();
                // On landing the spider stops, waits 0.3 s, then climbs at 300 until it is above
                // baseY and dives.
                spider.anchor.addAction(Actions.sequence(
                    spider.createVelocityAction(0.0f, 0.0f),
                    Actions.delay(0.3f),
                    spider.createVelocityAction(0.0f, 300.0f),
                    new Action()
                    {
                        @Override
                        public boolean act(float delta)
                        {
                            boolean down = false;

                            // Returns true once the spider is above baseY, which ends the climb
                            // and queues a fresh dive on the anchor.
                            if (spider.getY() > baseY)
                            {
                                spider.dive();
                                down = true;
                            }

                            return down;
                        }
                    }));
            }
        });
    }

    /**
     * Sets launched and queues a stop, a 0.3 s pause, then a downward speed of 400.
     */
    public void dive()
    {
        launched = true;

        anchor.addAction(Actions.sequence(
            createVelocityAction(0.0f, 0.0f),
            Actions.delay(0.3f),
            createVelocityAction(0.0f, -400.0f)));
    }

    @Override
    public void initBody()
    {
        float startX = getX();
        // Recorded before super.initBody(), so the hanging height is the actor's y when its body
        // is built.
        baseY = getY();

        super.initBody();

        fixture.setDensity(50.0f);
        // Box2D recomputes mass from fixture density only on resetMassData, so the density of 50
        // takes effect here.
        body.resetMassData();
        // Without gravity the spider moves only through the velocity actions.
        body.setGravityScale(0.0f);

        // Only the first initBody creates the thread. die sets it back to null.
        if (null == shadow)
        {
            shadow = ActorUtil.createBackgroundImage();
            shadow.setSize(4, getHeight() / 2.0f);
            shadow.setPosition(getX() + getWidth() / 2.0f, getHeight(), Align.top);
            getParent().addActor(shadow);

            shadow.setZIndex(getZIndex() - 1);

            final Spider spider = this;
            shadow.addAction(new Action()
            {
                @Override
                public boolean act(float delta)
                {
                    // Keeps the thread's top fixed at baseY + h/2. With h=72, baseY=400 and the
                    // spider at y=300, the height is 36+100=136 and the bottom is 336, so the top
                    // is at 472 = 400+36.
                    spider.shadow.setHeight(spider.getHeight() / 2.0f + spider.baseY - spider.getY());
                    spider.shadow.setY(spider.getY() + spider.getHeight() / 2.0f);
                    // Never finishes, so the thread follows the spider every frame until it is
                    // removed.
                    return false;
                }
            });
        }
    }

    @Override
    public void onStep()
    {
        // Being stepped on kills the spider at once.
        die();
    }

    @Override
    public void die()
    {
        // The thread lives in the parent, so it is removed separately before the base death
        // handling.
        shadow.remove();
        shadow = null;

        super.die();
    }

    @Override
    protected void onChase()
    {
        if (launched)
        {
            return;
        }

        // Dives once the player's x plus 1000 passes the spider's x. With the spider at 3000, that
        // happens when the player passes 2000.
        if (player.getX() + 1000.0f > getX())
        {
            dive();
        }
    }
}
