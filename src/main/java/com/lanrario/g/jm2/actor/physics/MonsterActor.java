/*
 * Base for walking enemies driven by a MoveController and a Box2D box body. Each act frame, a
 * living monster advances its movement while active, recomputes whether the player is within chase
 * range, re-arms movement in its facing direction if it was disabled, and calls onChase; the
 * contacts gathered during the physics step are then cleared. checkLedge uses those contacts to
 * turn around at platform edges, and optional side sensor fixtures turn it when it walks into
 * something. die flips the sprite, drops the body and plays a projectile fall before removal,
 * while a child actor set up in the constructor removes the monster once it falls below y = -800.
 */
package com.lanrario.g.jm2.actor.physics;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.map.UnitScale;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.action.ProjectileAction;
import p.sunmes.les.functions.Condition;

public class MonsterActor extends PhysicActor {
    protected Player player;
    /**
     * Holds movingLeft/movingRight, which turnAround and the side sensors read; its enabled flag
     * is re-armed in act whenever the monster is active.
     */
    protected MoveController movement;
    private boolean dead;

    protected boolean chasing = true;
    /**
     * 60 × 25 = 1500 units, compared against the center-to-center distance to the player.
     */
    private float chaseRange = 60f * 25;

    protected boolean active = true;

    /**
     * Read only by the side sensors: while true, a sensor touching another EnemyMonster turns this
     * monster around instead of calling onPlayerContact.
     */
    protected boolean invincible = true;

    /**
     * Must be set before initBody, the only place that reads it to build the side fixtures.
     */
    protected boolean hasSensors = false;
    protected boolean hurt;

    /**
     * Sensor sizes are in pixels and converted with UnitScale.toMeters: each sensor is 4 units
     * wide and the body height minus twice the inset tall.
     */
    private float sensorHalfWidth = 2f;
    private float sensorInset = 2f;

    private ContactBody leftSensorListener;
    private ContactBody rightSensorListener;

    public MonsterActor(World world) {
        super(world);
        this.contactType = ContactType.EnemyMonster;
        this.movement = new MoveController();
        Condition fallenOut = new Condition() {
            @Override
            public boolean test() {
                return MonsterActor.this.getY() < -800;
            }
        };
        // Hosting the fall-out check on a child actor keeps it out of the monster's own action
        // list, which die clears.
        Actor actor = new Actor();
        this.addActor(actor);
        actor.addAction(new ConditionalRemoveAction(this, fallenOut));
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // A centered origin makes the scaleX flip in turnAround and the scaleY flip in die mirror
        // the sprite in place.
        setOrigin(Align.center);
    }

    @Override
    public final void destroyAndRemove() {
        super.destroyAndRemove();
        // Marked dead after the parent teardown so isDead, isAlive and canCollideWith treat the
        // monster as gone.
        dead = true;
    }

    public final void setPlayer(Player player) {
        this.player = player;
    }

    public final boolean isDead() {
        return dead;
    }

    protected void updateChaseState() {
        if (player == null) return;

        // Example: player center at (1000, 0), monster center at (0, 0) gives 1000 ≤ 1500, so
        // chasing is true; at (2000, 0) it becomes false.
        if (Vector2.len(player.getX() + player.getWidth() / 2 - this.getX() - this.getWidth() / 2,
                player.getY() + player.getHeight() / 2 - this.getY() - this.getHeight() / 2) <= this.chaseRange) {
            this.chasing = true;
        } else {
            this.chasing = false;
        }
    }

    protected void onChase() {}

    public final boolean isHurt() {
        return hurt;
    }

    public void onStep() {}

    public static void onPlayerContact() {
    }

    // turns around when the point ahead of the monster has no ground below it
    public final void checkLedge() {
        // Only a grounded, moving monster can hit a ledge; contacts seen here are only those
        // recorded since act last cleared the list.
        if (this.isOnGround() && (movement.movingLeft || movement.movingRight)) {
            boolean shouldTurn = true;

            // The probe point sits 6/8 of the half-width ahead of center, e.g. width 64 gives 32 /
            // 8 × 6 = 24, so a right-moving monster probes at centerX + 24.
            float pointX = movement.movingLeft ? this.getX() + this.getWidth()/2 + this.getWidth()/2/8*(-6) : this.getX() + this.getWidth()/2 + this.getWidth()/2/8*6;
            for (ContactBody b : this.contacts) {
                if (b.getContactType() == ContactType.StageAirLandPhysic || b.getContactType() == ContactType.StagePhysic) {
                    // Any air-land platform contact counts as ground with no bounds test; a
                    // StagePhysic contact only counts if the probe x lies within its bounds, and
                    // with no qualifying contact the monster turns.
                    if (b.getContactType() == ContactType.StageAirLandPhysic) {
                        shouldTurn = false;
                        break;
                    }
                    Rectangle bounds = b.getBounds();
                    if (pointX >= bounds.x && pointX <= bounds.x + bounds.width) {
                        shouldTurn = false;
                        break;
                    }
                }
            }

            if (shouldTurn) {
                this.turnAround();
            }
        }
    }

    @Override
    public void initBody() {
        this.createBoxBody(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        this.fixture.setDensity(1.0f);
        this.fixture.setRestitution(0f);
        this.body.setFixedRotation(this.fixedRotation);
        // Recomputes mass so the new density takes effect on the body.
        this.body.resetMassData();
        if (hasSensors) {
            this.leftSensorListener = new ContactBody() {
                @Override
                public ContactType getContactType() {
                    return ContactType.OnLandCheckSession;
                }

                @Override
                public Rectangle getBounds() {
                    return new Rectangle();
                }

                @Override
                public boolean canCollideWith(ContactBody body) {
                    switch (body.getContactType()) {
                        case Player:
                        case EnemyBullet:
                        case HintSign:
                        case Bonus:
                        case FinishFlag:
                        case OnLandCheckSession:
                            return false;
                    }
                    return true;
                }

                @Override
                public void onPreSolve(ContactBody body, Contact contact, Manifold manifold) {
                    // Reacts only while moving left, so a trailing sensor never flips the monster,
                    // and after one turn later pre-solves on this side stop turning it; an
                    // EnemyMonster contact while not invincible calls onPlayerContact and returns
                    // before disabling the contact.
                    if (movement.movingLeft) {
                        if (body.getContactType() == ContactType.EnemyMonster && !invincible) {
                            MonsterActor.onPlayerContact();
                            return;
                        } else {
                            MonsterActor.this.turnAround();
                        }
                    }
                    // Disabling the contact keeps the sensor from producing any collision
                    // response; the fixtures are not Box2D sensors, so this is what makes them
                    // pass through.
                    contact.setEnabled(false);
                }

                @Override
                public void onPostSolve(ContactBody body, Contact contact, ContactImpulse contactImpulse) {}

                @Override
                public void onBeginContact(ContactBody body, Contact contact) {}

                @Override
                public void onEndContact(ContactBody body, Contact contact) {}
            };
            this.rightSensorListener = new ContactBody() {
                @Override
                public ContactType getContactType() {
                    return ContactType.OnLandCheckSession;
                }

                @Override
                public Rectangle getBounds() {
                    return new Rectangle();
                }

                @Override
                public boolean canCollideWith(ContactBody body) {
                    switch (body.getContactType()) {
                        case Player:
                        case EnemyBullet:
                        case HintSign:
                        case Bonus:
                        case FinishFlag:
                        case OnLandCheckSession:
                            return false;
                    }
                    return true;
                }

                @Override
                public void onPreSolve(ContactBody body, Contact contact, Manifold manifold) {
                    // Mirror of the left sensor, active only while moving right.
                    if (movement.movingRight) {
                        if (body.getContactType() == ContactType.EnemyMonster && !invincible) {
                            MonsterActor.onPlayerContact();
                            return;
                        } else {
                            MonsterActor.this.turnAround();
                        }
                    }
                    contact.setEnabled(false);
                }

                @Override
                public void onPostSolve(ContactBody body, Contact contact, ContactImpulse contactImpulse) {}

                @Override
                public void onBeginContact(ContactBody body, Contact contact) {}

                @Override
                public void onEndContact(ContactBody body, Contact contact) {}
            };

            // thin sensor boxes on the left and right side of the body
            FixtureDef fixtureDef = new FixtureDef();
            PolygonShape shape = new PolygonShape();
            fixtureDef.shape = shape;
            // Each box is centered on a side edge (x = ∓width/2) and shifted up by the inset; for
            // a 48-tall body it spans −20 to +24 around center, so its bottom stays 4 units above
            // the ground.
            shape.setAsBox(UnitScale.toMeters(sensorHalfWidth), UnitScale.toMeters(this.getHeight() / 2 - sensorInset), new Vector2(UnitScale.toMeters(-this.getWidth() / 2), UnitScale.toMeters(sensorInset)), 0);
            Fixture leftSensor = body.createFixture(fixtureDef);
            leftSensor.setUserData(leftSensorListener);
            shape.setAsBox(UnitScale.toMeters(sensorHalfWidth), UnitScale.toMeters(this.getHeight() / 2 - sensorInset), new Vector2(UnitScale.toMeters(this.getWidth() / 2), UnitScale.toMeters(sensorInset)), 0);
            Fixture rightSensor = body.createFixture(fixtureDef);
            rightSensor.setUserData(rightSensorListener);
            // The shape is reused for both fixtures and disposed afterward, since createFixture
            // copies it.
            shape.dispose();
        }
    }

    @Override
    public boolean canCollideWith(ContactBody body) {
        switch (body.getContactType()) {
            case StageAirLandPhysic:
            case StagePhysic:
            case Player:
            case OnLandCheckSession:
                return true;
            case EnemyMonster:
                // Dead monsters stop colliding with other monsters.
                if (dead) {
                    return false;
                } else {
                    return true;
                }
        }
        return false;
    }

    public void die() {
        // dead is set first so act stops movement; the body goes, the sprite flips upside down,
        // and the knock-back is away from the player, e.g. a player to the right gives speedX =
        // -15. player must be non-null here.
        dead = true;
        movement.reset();
        destroyBody();
        this.setScaleY(-1);
        float speedX;
        if (player.getX() > this.getX()) {
            speedX = -15f;
        } else {
            speedX = 15f;
        }
        this.clearActions();
        // Moved up to the grandparent group before the fall sequence, which ends by removing the
        // actor.
        if (this.getParent() != null && this.getParent().getParent() != null)
            this.getParent().getParent().addActor(this);
        this.addAction(Actions.sequence(new ProjectileAction(speedX, 40, -100), Actions.removeActor()));
    }

    public final void kill() {
        // Sets dead before die, which sets it again, so the flag is already true while die runs.
        this.dead = true;
        this.die();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!dead) {
            if (active) {
                movement.update(this, delta);
            }

            updateChaseState();

            if (active) {
                // Re-arms movement in the facing direction using turnAround's mapping, where
                // scaleX 1 means left and -1 means right, so a negative scale resumes moving
                // right.
                if (!movement.enabled) {
                    this.body.setAwake(true);
                    movement.enabled = true;
                    if (getScaleX() < 0) {
                        movement.movingRight = true;
                    } else {
                        movement.movingLeft = true;
                    }
                }
            } else {
                // Stopped and disabled here, so reactivation restarts movement from the current
                // facing.
                movement.stopMoving();
                movement.enabled = false;
            }

            if (chasing) {
                onChase();
            }
        }
        // Runs even for dead monsters, so checkLedge and subclasses only ever see this frame's
        // contacts.
        this.contacts.clear();
    }

    public void killPlayer() {
        player.schedulePipeEnter();
    }


    public final boolean isAlive() {
        return !this.dead;
    }

    /**
     * The flags swap only when one of them is set; the scale is always written, so a monster with
     * neither flag ends up facing right (scaleX -1).
     */
    public final void turnAround() {
        if (movement != null) {
            if (movement.movingLeft || movement.movingRight) {
                movement.movingLeft = !movement.movingLeft;
                movement.movingRight = !movement.movingRight;
            }
        }
        this.setScaleX(movement.movingLeft ? 1.0f : -1.0f);
    }

    /**
     * CallAction wrappers let kill and onStep run as steps inside action sequences.
     */
    final class DeadBlinkAction extends CallAction {
        @Override
        public void invoke() {
            kill();
        }
    }

    final class JumpOnDie extends CallAction {
        @Override
        public void invoke() {
            onStep();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // For contacts with another EnemyMonster, the contact is disabled during pre-solve after
        // onPlayerContact, so monsters pass through one another.
        this.contactListeners.add(new TypedContactListener(ContactType.EnemyMonster) {
            @Override
            public void onPreSolve(ContactBody body, Contact contact, Manifold manifold) {
                MonsterActor.onPlayerContact();
                contact.setEnabled(false);
            }
        });
    }
}
