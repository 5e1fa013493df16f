/*
 * Implements a magnet power-up with a glow that pulses over the sprite; collecting it starts the
 * player's magnet.
 */
package com.lanrario.g.jm2.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.BonusActor;
import p.sunmes.les.common.ActorUtil;

public final class MagnetItem extends BonusActor
{
    private Image sprite;
    private Image glow;

    public MagnetItem(World world, TextureRegion texture)
    {
        super(world, texture);

        sprite = new Image(texture);
        addActor(sprite);

        this.setSize(75, 70);
        sprite.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);

        glow = ActorUtil.loadImage("gfx/citie-guang.png");
        addActor(glow);
        // Centers the glow on the sprite's center, (37.5, 35) in the 75x70 box.
        glow.setPosition(sprite.getX() + sprite.getWidth() / 2.0f,
            sprite.getY() + sprite.getHeight() / 2.0f, Align.center);
        // Fades out over 0.25 s and back in over 0.25 s, a 0.5 s pulse repeated forever.
        glow.addAction(Actions.repeat(RepeatAction.FOREVER,
            Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f))));
    }

    @Override
    protected void onCollected()
    {
        // The magnet's only effect is on the player; no sound is played.
        player.startMagnet();
    }
}
