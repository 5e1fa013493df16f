/*
 * Implements a banana pile that, when collected, spawns five banana pickups at its center and
 * plays a sound. Each pickup slides to its own spot in a row that steps right and down from the
 * pile. A pickup gets its physics body only when its slide finishes.
 */
package com.lanrario.g.jm2.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.BonusActor;
import com.lanrario.g.jm2.data.LevelLoader;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.resources.AudioPlayer;

/**
 * 香蕉堆
 */
public final class BananaSpray extends BonusActor
{
    private Image sprite;

    public BananaSpray(World world, TextureRegion texture)
    {
        super(world, texture);

        sprite = new Image(texture);
        addActor(sprite);

        this.setSize(75, 70);
        sprite.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
    }

    @Override
    protected void onCollected()
    {
        // Each new pickup uses the tile region registered for the banana definition.
        TextureRegion texture = LevelLoader.getTileRegions().get(LevelLoader.bananaDef);

        for (int i = 0; i < 5; ++i)
        {
            BananaPickup bananaPickup = new BananaPickup(world, texture);
            getParent().addActor(bananaPickup);
            // Each pickup is given the same player reference as the pile.
            bananaPickup.setPlayer(player);
            // With the pile at x=100, width 75 and pickup width 75, targets are 205, 310, 415, 520
            // and 625. The y drops 15 per pickup, starting 15 below the pile's y.
            float px = getX() + getWidth() + 30.0f + i * (bananaPickup.getWidth() + 30.0f);
            float py = getY() - 15.0f - i * 15;
            bananaPickup.setPosition(getX() + getWidth() / 2.0f,
                getY() + getHeight() / 2.0f, Align.center);
            // Slides take 0.2 + 0.1i seconds, from 0.2 s up to 0.6 s, so the pickups arrive one
            // after another.
            bananaPickup.addAction(Actions.sequence(
                Actions.moveTo(px, py, 0.2f + i * 0.1f),
                new CallAction(bananaPickup)
                {
                    // Builds the body at the pickup's resting spot, once the slide has ended.
                    @Override
                    public void invoke()
                    {
                        ((BananaPickup)payload).initBody();
                    }
                }));
        }

        AudioPlayer.getInstance().playSound("mfx/banana.mp3");
    }
}
