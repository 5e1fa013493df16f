/*
 * A round, static sensor obstacle. When the player first touches it, it hands itself to the player
 * through attachToVine and adds one to the Vine target count. It carries two visuals that showHook
 * and showBody swap: a body image and a ball image that starts hidden. An invisible anchor child
 * marks a point, and getAnchorPosition converts that point into parent coordinates. resetPosition
 * stops any running actions and puts rotation back to 0.
 */
package com.lanrario.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.StaticBodyActor;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.data.types.LevelTargetType;
import com.lanrario.g.jm2.state.GameState;
import p.sunmes.les.common.ActorUtil;

public final class VineBall extends StaticBodyActor {
    /**
     * Starting rotation of the ball image, in degrees.
     */
    private float startAngle = -50.0f;
    private float imageOffset=-45;
    private Image bodyImage;
    private Image ball;
    private Actor anchor;
    /**
     * Reused by every getAnchorPosition call, so callers get the same instance each time and must
     * copy it if they keep it past the next call.
     */
    private Vector2 tempPosition;

    public VineBall(World world, TextureRegion region) {
        super(world, region);
        tempPosition = new Vector2();
        bodyImage=new Image(region);
        addActor(bodyImage);

        setSize(60, 60);

        // The body image is shifted down-left by imageOffset in both axes, and the origin is placed
        // to match, so rotation pivots about the shifted image's far corner.
        bodyImage.moveBy(imageOffset, imageOffset);
        setOrigin(bodyImage.getWidth()+imageOffset, bodyImage.getHeight()+imageOffset);
        anchor=new Actor();
        addActor(anchor);
        // The anchor has zero size, so centring it in the 60x60 actor puts it at (30, 30), and the
        // moveBy below leaves it at (5, 50).
        anchor.setPosition(getWidth()/2, getHeight()/2, Align.center);
        anchor.moveBy(-25, 20);
        ball= ActorUtil.loadImage("gfx/qiuqian.png");
        addActor(ball);
        // With the 60x60 size the ball pivots about (36, 60), the top edge of the actor's box.
        ball.setOrigin(getWidth()-24, getHeight());
        ball.setRotation(startAngle);
        ball.moveBy(-70, imageOffset+30);
        ball.setVisible(false);
    }

    @Override
    public void setCenteredPosition(float x,float y,float width,float height) {
        // Undoes the imageOffset shift so the body image, not the actor's origin, lands at (x, y);
        // with imageOffset = -45 the actor goes to (x+45, y+45).
        setPosition(x - imageOffset, y - imageOffset);
    }

    @Override
    public void initBody() {
        super.initBody();
        body.setType(BodyDef.BodyType.StaticBody);
        // A sensor reports contacts without pushing back, so the player passes through while the
        // begin-contact listener still fires.
        fixture.setSensor(true);
    }

    @Override
    protected void initListeners() {
       contactListeners.add(new TypedContactListener(ContactType.Player) {
           @Override
           public void onBeginContact(ContactBody other, Contact contact) {
               Player player= (Player) other;
               player.attachToVine(VineBall.this);
               // This is a shared global counter, indexed by the Vine target's ordinal.
               GameState.targetCounts[LevelTargetType.Vine.ordinal()]++;
           }


       });
    }

    public void showHook(){
        ball.setVisible(true);
        bodyImage.setVisible(false);
    }
    public void showBody(){
        ball.setVisible(false);
        bodyImage.setVisible(true);
    }

    public Vector2 getAnchorPosition(){
        tempPosition.set(anchor.getX(),anchor.getY());

        // The conversion applies this actor's position, rotation and scale, so the returned point
        // follows the vine when it is rotated.
        localToParentCoordinates(tempPosition);
        return tempPosition;
    }


    @Override
    public void resetPosition() {
        clearActions();
        setRotation(0);
    }
}
