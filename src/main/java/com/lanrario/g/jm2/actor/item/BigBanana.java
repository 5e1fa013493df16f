/*
 * Implements a 115x105 banana item whose collection makes the player giant and throws a peel image
 * sized to the banana sprite.
 */
package com.lanrario.g.jm2.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.BonusActor;
import p.sunmes.les.action.ThrowAction;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.common.RandomUtil;

public final class BigBanana extends BonusActor
{
    private Image sprite;

    public BigBanana(World world, TextureRegion texture)
    {
        super(world, texture);

        sprite = new Image(texture);
        addActor(sprite);

        // The big banana's box (115x105) is larger than the other banana items' box.
        this.setSize(115, 105);
        sprite.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);
    }

    @Override
    protected void onCollected()
    {
        // Eating the big banana makes the player grow for a while; it gives no score.
        player.becomeGiant();

        Image flyingBanana = ActorUtil.loadImage("gfx/xiangjiaopi.png");
        // Resizing the peel to the sprite makes the throw's height-based argument scale with it.
        flyingBanana.setSize(sprite.getWidth(), sprite.getHeight());

        getParent().addActor(flyingBanana);
        flyingBanana.setPosition(getX() + getWidth() / 2.0f,
            getY() + getHeight() / 2.0f, Align.center);
        flyingBanana.setOrigin(Align.center);
        // Waits 0.1 s, then throws with the same random ranges as the small banana, and removes
        // the peel afterwards.
        flyingBanana.addAction(Actions.sequence(
            Actions.delay(0.10f),
            new ThrowAction(RandomUtil.randomFloat(-10.0f, -40.0f), RandomUtil.randomFloat(20.0f,  40.0f),
                -flyingBanana.getHeight() * 1.5f),
            Actions.removeActor()));
    }
}
