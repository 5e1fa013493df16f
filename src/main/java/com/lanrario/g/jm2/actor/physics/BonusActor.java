/*
 * Collectible pickup held in place by a static sensor body that flies into the player when the
 * player is magnetized. Each frame while the player's magnetized flag is set, act measures the
 * center-to-center distance; under 400 units, the body is destroyed and a repeating move toward
 * the player's center starts. A companion action keeps retargeting that move, and within half the
 * player's width it calls onCollected once and removes the actor. collect is the direct pickup
 * path and does nothing once the fly-in has started. setPlayer must be called before act runs,
 * because act reads player without a null check.
 */
package com.lanrario.g.jm2.actor.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.state.LayerManager;

import p.sunmes.les.action.CallAction;

/**
 * Pickup with a sensor body; while the player is magnetized, bonuses within 400 units fly into the
 * player.
 */
public class BonusActor extends PhysicActor {

    protected Player player;
    /**
     * Guards onCollected so a subclass hears about the pickup at most once across both the fly-in
     * path and collect().
     */
    protected boolean collected;

    private boolean active = true;
    /**
     * Set together with active clearing when the fly-in starts; it also turns collect() into a
     * no-op so a flying bonus is not picked up a second way.
     */
    private boolean triggered = false;

    /**
     * Shared by all instances as the number of bonuses currently flying; each new fly-in waits
     * 0.02 s per bonus already in flight, e.g. with three in flight the fourth waits 3 × 0.02 =
     * 0.06 s; decremented when a flying bonus reaches the player.
     */
    static int flyingCount;

    /**
     * Reused vectors so the per-frame distance check allocates nothing.
     */
    private Vector2 center = new Vector2();
    private Vector2 playerCenter = new Vector2();

    public BonusActor(World world, TextureRegion region) {
        super(world);
        setSize(48, 48);
        contactType = ContactType.Bonus;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (player.magnetized && active) {
            this.center.set(getX() + getWidth() / 2, getY() + getHeight() / 2);
            this.playerCenter.set(player.getX() + player.getWidth() / 2, player.getY() + player.getHeight() / 2);
            if (Vector2.len(center.x - playerCenter.x, center.y - playerCenter.y) < 400f && !triggered) {
                triggered = true;
                active = false;
                // The 0.25 s pow3In move sits inside a forever repeat, so each pass restarts from
                // the current spot and keeps chasing a moving player until the companion action
                // removes the actor.
                final MoveToAction action = Actions.moveToAligned(player.getWidth() / 2, player.getHeight() / 2, Align.center, 0.25f, Interpolation.pow3In);
                final SequenceAction seq = Actions.sequence(Actions.delay(BonusActor.flyingCount * 0.02f), Actions.repeat(RepeatAction.FOREVER, action));
                this.disableBodySync(true);
                this.destroyBody();
                this.addAction(seq);
                BonusActor.flyingCount++;
                // keeps the move target on the player and collects once close enough
                this.addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        action.setPosition(player.getX() + player.getWidth() / 2, player.getY() + player.getHeight() / 2, Align.center);
                        // Collects when the centers are within half the player's width, e.g. 30
                        // units for a 60-wide player; returning true ends this action, and
                        // remove() detaches the actor so the repeating move stops with it.
                        if (Vector2.len(player.getX() + player.getWidth() / 2 - BonusActor.this.getX() - BonusActor.this.getWidth() / 2, player.getY() + player.getHeight() / 2 - BonusActor.this.getY() - BonusActor.this.getHeight() / 2) <= player.getWidth() / 2) {
                            if (!collected) {
                                collected = true;
                                onCollected();
                            }
                            BonusActor.this.remove();
                            BonusActor.flyingCount--;
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public final boolean canCollideWith(ContactBody body) {
        switch (body.getContactType()) {
            case StageAirLandPhysic:
            case StagePhysic:
            case Player:
                return true;
        }
        return false;
    }

    @Override
    public final void initBody() {
        createBoxBody(getX(), getY(), getWidth(), getHeight());
        // As a static sensor the pickup reports contacts without pushing the player and never
        // moves under physics.
        fixture.setSensor(true);
        body.setType(BodyDef.BodyType.StaticBody);
    }

    public final void setPlayer(Player player) {
        this.player = player;
    }

    public final void collect() {
        // Once triggered, the fly-in action owns collection and removal.
        if (triggered) return;

        if (!collected) {
            collected = true;
            onCollected();
        }
        final BonusActor self = this;
        // Body destruction and removal are handed to a CallAction on a LayerManager timed actor
        // rather than performed inside this call.
        this.addActor(LayerManager.createTimedActor(new CallAction() {
            @Override
            public void invoke() {
                self.destroyBody();
                self.remove();
            }
        }));
    }

    protected void onCollected() {}
}
