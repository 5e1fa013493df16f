/*
 * Implements a sensor fish that floats with gravity off. It leaps when the player is anywhere from
 * 700 px to its left up to its right edge. The leap sequence on the anchor actor turns gravity on,
 * sets an upward speed of 1250 and plays a splash. Once the y is back at or below the start
 * height, it resets the position and body, turns gravity off, stops, waits 0.5 s and clears
 * splashing. While splashing, the jump and fall callbacks tilt the image to -20 and 20 degrees.
 */
package com.lanrario.g.jm2.actor.enemy;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.MonsterActor;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.action.CommandAction;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.resources.AudioPlayer;

/**
 * 食人鱼
 */
public final class Piranha extends MonsterActor
{
    /**
     * Package-visible so the movement callbacks can rotate it.
     */
    Image image;
    /**
     * Empty child actor that runs the leap sequence, kept apart from actions on the fish and its
     * image.
     */
    private Actor anchor;

    /**
     * Home position, recorded on each initBody call. The landing check compares against startY.
     */
    float startX;
    float startY;
    /**
     * True from the start of a leap until 0.5 s after the reset. It blocks new leaps and gates the
     * tilt callbacks.
     */
    boolean splashing;

    public Piranha(World world, TextureRegion texture)
    {
        super(world);

        this.setSize(95, 65);

        image = new Image(texture);
        addActor(image);
        image.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
        image.setOrigin(Align.center);

        anchor = new Actor();
        addActor(anchor);

        hurt = false;

        // With zero move speed the fish moves only through the velocity actions.
        movement.setMoveSpeed(0);
        image.setRotation(0.0f);
        final Piranha piranha = this;
        // The tilt animates over 0.2 s and happens only while a leap is in progress.
        movement.setOnJump(new Action2()
        {
            @Override
            public void run()
            {
                if (piranha.splashing)
                {
                    piranha.image.addAction(Actions.rotateTo(-20.0f, 0.2f));
                }
            }
        });
        movement.setOnFall(new Action2()
        {
            @Override
            public void run()
            {
                if (piranha.splashing)
                {
                    piranha.image.addAction(Actions.rotateTo(20.0f, 0.2f));
                }
            }
        });
    }

    @Override
    public void initBody()
    {
        // Recorded before super.initBody(), so home is wherever the actor stands when its body is
        // built.
        startX = getX();
        startY = getY();
        image.setRotation(0.0f);

        super.initBody();

        fixture.setSensor(true);
        // Gravity stays off until the leap sequence sets it to 1.
        body.setGravityScale(0.0f);
    }

    @Override
    protected void onChase()
    {
        // Only one leap runs at a time.
        if (splashing)
        {
            return;
        }

        // The trigger window is player.x in (x-700, x+width). With the fish at 2000 and width 95,
        // player x between 1300 and 2095 starts a leap.
        if (player.getX() + 700.0f > getX() &&
            player.getX() < getX() + getWidth())
        {
            // Set before queuing the sequence so later frames return early.
            splashing = true;

            // jump action
            anchor.addAction(Actions.sequence(
                createGravityScaleAction(1.0f),
                createVelocityAction(0.0f, 1250.0f),
                new CommandAction("mfx/splash.mp3"),
                new Action()
                {
                    @Override
                    public boolean act(float delta)
                    {
                        // This step completes only when it returns true, so the sequence waits
                        // here until getY() is at or below startY.
                        boolean done = false;

                        // 落回起始高度时复位
                        if (getY() <= startY)
                        {
                            AudioPlayer.getInstance().playSound("mfx/splash.mp3");
                            setPosition(startX, startY);
                            // Rebuilds the body at the home spot, which also re-records startX and
                            // startY and turns gravity off again.
                            Piranha.this.initBody();

                            done = true;
                        }

                        return done;
                    }
                },
                createGravityScaleAction(0.0f),
                createVelocityAction(0.0f, 0.0f),
                Actions.delay(0.5f),
                new CallAction()
                {
                    @Override
                    public void invoke()
                    {
                        // The 0.5 s delay before this acts as a cooldown before the next leap.
                        splashing = false;
                    }
                }));
        }
    }
}
