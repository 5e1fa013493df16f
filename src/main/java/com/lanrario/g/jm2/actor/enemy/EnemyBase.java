/*
 * Defines a walking enemy that starts at 50x50, moving left at speed 100, with a ground sensor,
 * chamfered and rotating body. It accepts contacts with turn-back sign bodies and turns around
 * once for each sign it newly touches. While its rotation isn't fixed and it is moving, act nudges
 * the body's angle back toward zero every 0.2 s. The enemy always counts as chasing, and its chase
 * step only checks for ledges.
 */
package com.lanrario.g.jm2.actor.enemy;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.jm2.actor.physics.MonsterActor;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;

/**
 * 敌人基类
 */
public class EnemyBase extends MonsterActor
{
    /**
     * Counts down by delta in act. Starting at 0.2 means the first tilt correction comes about 0.2
     * s after creation.
     */
    private float idleTimer = 0.2f;
    /**
     * Value the timer is reloaded with after each correction, so corrections come at most once per
     * 0.2 s.
     */
    private float idleInterval = 0.2f;

    public EnemyBase(World world)
    {
        super(world);

        hasGroundSensor = true;
        chamfered = true;
        hasSensors = true;
        fixedRotation = false;
        this.setSize(50, 50);
        this.setOrigin(Align.center);

        movement.setMoveSpeed(100);
        movement.setMovingLeft(true);
    }

    @Override
    public final boolean canCollideWith(ContactBody contactBody)
    {
        // Turn-back signs are always accepted here, whatever the base class would decide. Every
        // other contact type goes to the base rule.
        if (contactBody.getContactType() == ContactType.EnemyMonsterTurnBackSign)
        {
            return true;
        }

        return super.canCollideWith(contactBody);
    }

    @Override
    protected final void initListeners()
    {
        // Calls super first so the base listeners stay registered alongside this one.
        super.initListeners();

        contactListeners.add(new TypedContactListener(ContactType.EnemyMonsterTurnBackSign)
        {
            // Signs that have already caused a turn, compared by identity. A second begin-contact
            // from the same sign does nothing until onActivate drops it.
            private Array<ContactBody> touching = new Array<ContactBody>();
            @Override
            public void onBeginContact(ContactBody another, Contact contact)
            {
                if (!touching.contains(another, true))
                {
                    turnAround();
                    touching.add(another);
                }
            }

            @Override
            public void onActivate(ContactBody another)
            {
                // Dropping the sign here means a later contact with it turns the enemy again.
                touching.removeValue(another, true);
            }
        });
    }

    @Override
    public final void initBody()
    {
        super.initBody();

        // Runs after super.initBody() so it sets the fixture that call leaves in place. Zero
        // friction keeps ground contact from slowing the walk.
        fixture.setFriction(0.0f);
    }

    @Override
    protected final void updateChaseState()
    {
        // Chasing is switched on without looking at the player's position.
        chasing = true;
    }

    @Override
    protected final void onChase()
    {
        // Checks for a ledge on each chase step.
        checkLedge();
    }

    @Override
    public void act(float delta)
    {
        if (idleTimer > 0.0f)
        {
            idleTimer -= delta;
        }
        else
        {
            idleTimer = idleInterval;
            // Skips the correction while there is no body or while its rotation is fixed.
            if (null != body &&
                !body.isFixedRotation())
            {
                if (null != body)
                {
                    float angle = body.getAngle();
                    // The spin is proportional to the tilt and opposite to it: an angle of 0.1 rad
                    // gives -1 rad/s. That velocity stays set until the next tick 0.2 s later.
                    if (angle != 0.0f && movement.isMoving())
                    {
                        // 移动时把身体慢慢转回水平
                        body.setAngularVelocity(-angle * 10.0f);
                    }
                }
            }
        }

        // Runs the base update after the tilt correction.
        super.act(delta);
    }
}
