/*
 * Implements a 65x60 mushroom item whose collection sets the extra life value to 1.0 and plays a
 * sound.
 */
package com.lanrario.g.jm2.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.BonusActor;
import com.lanrario.g.jm2.state.GameState;
import p.sunmes.les.resources.AudioPlayer;

/**
 * 蘑菇
 */
public final class Mushroom extends BonusActor
{
    private Image sprite;

    public Mushroom(World world, TextureRegion texture)
    {
        super(world, texture);

        sprite = new Image(texture);
        addActor(sprite);

        this.setSize(65, 60);
        // Sprite is centered at (32.5, 30) after sizing.
        sprite.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
    }

    @Override
    protected void onCollected()
    {
        // Picking up a mushroom sets the extra life value to 1.0 instead of adding to it.
        GameState.extraLifeData.setValue(1.0f);

        // Sound plays after the extra life value has been set.
        AudioPlayer.getInstance().playSound("mfx/mushroom_appear.mp3");
    }
}
