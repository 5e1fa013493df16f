/*
 * Implements a banana collectible: a 75x70 sprite, plus a tilted copy behind it that is visible
 * only while double score is active. On collection it throws a peel image from its center, then
 * adds 1 or 2 to both the Banana target count and the score, and plays a sound.
 */
package com.lanrario.g.jm2.actor.item;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.BonusActor;
import com.lanrario.g.jm2.data.types.LevelTargetType;
import com.lanrario.g.jm2.state.GameState;
import p.sunmes.les.action.ThrowAction;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.common.RandomUtil;
import p.sunmes.les.resources.AudioPlayer;

/**
 * 香蕉果实
 */
public final class BananaPickup extends BonusActor
{
    private Image sprite;
    /**
     * Copy of the sprite's drawable offset by (+2, -2), rotated -15 degrees about its top-right
     * corner, and put at z index 0 so it draws beneath the sprite.
     */
    private Image glow;

    public BananaPickup(World world, TextureRegion texture)
    {
        super(world, texture);

        sprite = new Image(texture);
        addActor(sprite);

        // Size is set before centering, so the sprite is centered at (37.5, 35).
        this.setSize(75, 70);
        sprite.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, Align.center);

        glow = new Image(sprite.getDrawable());
        addActor(glow);
        glow.setPosition(sprite.getX() + 2.0f, sprite.getY() - 2.0f);
        glow.setOrigin(Align.topRight);
        glow.setRotation(-15.0f);
        glow.setZIndex(0);
        glow.setVisible(false);
    }

    @Override
    public void act(float delta)
    {
        // Base update first, then the glow sync.
        super.act(delta);

        // Only touches visibility when the flag and the glow disagree, so the glow follows
        // GameState.doubleScoreActive each frame.
        if (GameState.doubleScoreActive != glow.isVisible())
        {
            glow.setVisible(GameState.doubleScoreActive);
        }
    }

    @Override
    protected void onCollected()
    {
        Image flyingBanana = ActorUtil.loadImage("gfx/xiangjiaopi.png");
        // Added to the parent, so its position uses the same space as this actor's getX() and
        // getY().
        getParent().addActor(flyingBanana);
        flyingBanana.setPosition(getX() + getWidth() / 2.0f,
            getY() + getHeight() / 2.0f, Align.center);
        flyingBanana.setOrigin(Align.center);
        // Waits 0.1 s, then throws the peel. The throw uses one random value between -10 and -40,
        // another between 20 and 40, and minus 1.5 times the peel's height, and the peel is
        // removed when the throw ends.
        flyingBanana.addAction(Actions.sequence(
            Actions.delay(0.10f),
            new ThrowAction(RandomUtil.randomFloat(-10.0f, -40.0f), RandomUtil.randomFloat(20.0f,  40.0f),
                -flyingBanana.getHeight() * 1.5f),
            Actions.removeActor()));

        // One banana normally, two while doubleScoreActive is set; the target count and the score
        // rise by the same amount.
        int more = GameState.doubleScoreActive ? 2 : 1;
        // With double score on, a Banana count of 10 becomes 12. With it off, the count becomes
        // 11.
        GameState.targetCounts[LevelTargetType.Banana.ordinal()] += more;
        GameState.scoreData.increaseValue(more);

        AudioPlayer.getInstance().playSound("mfx/banana.mp3");
    }
}
