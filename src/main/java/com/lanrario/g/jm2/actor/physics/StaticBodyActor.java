/*
 * Fixed obstacle with a static box body that records where the body was built, so resetPosition
 * can move the actor back there and rebuild it.
 */
package com.lanrario.g.jm2.actor.physics;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.lanrario.g.jm2.data.types.ContactType;

public class StaticBodyActor extends PhysicActor {

    protected TextureRegion region;
    protected float savedX;
    protected float savedY;

    public StaticBodyActor(World world, TextureRegion region) {
        super(world);
        this.region = region;
        contactType = ContactType.ActiveElem;
    }

    @Override
    public void initBody() {
        // Recorded on every initBody call, including the one from resetPosition.
        savedX = getX();
        savedY = getY();
        createBoxBody(getX(), getY(), getWidth(), getHeight());
        body.setType(BodyDef.BodyType.StaticBody);
    }

    public void resetPosition() {
        // The saved coordinates are restored first because initBody builds the body from the
        // current getX/getY.
        setPosition(savedX, savedY);
        initBody();
    }
}
