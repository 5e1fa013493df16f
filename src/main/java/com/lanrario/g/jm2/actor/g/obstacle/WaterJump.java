/*
 * A static water obstacle that plays a looping three-frame animation. Its body has two fixtures:
 * the base fixture, made a sensor, and an edge fixture across the top that is tagged as landable
 * ground. During pre-solve, a player who touches that edge while in the running status adds one to
 * the JumpWater count, has its jump count reset to 0 and is made to jump. The result is that the
 * water bounces a running player upward.
 */
package com.lanrario.g.jm2.actor.g.obstacle;

import android.support.graphics.drawable.Helpers;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.StaticBodyActor;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.data.BoundedContactBody;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.data.types.LevelTargetType;
import com.lanrario.g.jm2.map.UnitScale;
import com.lanrario.g.jm2.state.GameState;
import p.sunmes.les.actor.animation.FrameAnimation;
import p.sunmes.les.common.ActorUtil;

import java.util.ArrayList;
import java.util.List;

public final class WaterJump extends StaticBodyActor {
    private Fixture edgeFixture;
    private FrameAnimation waterAnim;

    public WaterJump(World world, TextureRegion region) {
        super(world, region);
        List<TextureRegion> regions=new ArrayList< TextureRegion>();
        for (int i=1;i<=3;i++){
            // Loads frames 1 to 3 of the water animation in order.
            regions.add(ActorUtil.loadRegion(Helpers.format("gfx/shuizhu%d.png",i)));
        }
        waterAnim=new FrameAnimation();
        // Each frame shows for 0.07 seconds and the animation loops without removing itself.
        waterAnim.setFrames(regions, 0.07f);
        waterAnim.setLoop(true);
        waterAnim.setRemoveOnFinish(false);
        addActor(waterAnim);
        setSize(65,80);

        // Placed after setSize so the animation is centred in the final 65x80 box.
        waterAnim.setPosition(getWidth()/2,getHeight()/2, Align.center);
    }

    @Override
    public void initBody() {
        super.initBody();
        fixture.setSensor(true);
        FixtureDef fixtureDef=new FixtureDef();
        EdgeShape edgeShape= new EdgeShape();
        float width= UnitScale.toMeters(getWidth())/2;
        // Using height+2 puts the edge one pixel above half the height. It is measured from the
        // body's origin in meters.
        float height=UnitScale.toMeters(getHeight()+2)/2;
        edgeShape.set(-width,height,width,height);
        // The ghost vertices lie in line with the edge, three half-widths out on each side, so
        // Box2D treats the edge as part of a longer flat surface.
        edgeShape.setVertex0(-3*width,height);
        edgeShape.setVertex3(3*width,height);
        fixtureDef.shape=edgeShape;
        edgeFixture=body.createFixture(fixtureDef);
        edgeFixture.setUserData(new BoundedContactBody(ContactType.StageAirLandPhysic,
                new Rectangle(getX(),getY()+getHeight()+1,getWidth(),0)){
            @Override
            public void onPreSolve(ContactBody other, Contact contact, Manifold oldManifold) {
                if (other.getContactType()== ContactType.Player){
                    Player player= (Player) other;
                    // Pre-solve runs on every physics step while the contact lasts, and only the
                    // running status triggers the bounce.
                    if (player.getStatus()== Player.PlayerStatus.runing){
                        GameState.targetCounts[LevelTargetType.JumpWater.ordinal()]++;
                        player.getJumpState().setJumpCount(0);
                        player.jump();
                    }

                }
            }
        });
        // Box2D copies the shape into the fixture, so the temporary shape can be freed here.
        edgeShape.dispose();
    }

    @Override
    public void setCenteredPosition(float x,float y,float width,float height) {
        // The x and width describe a span whose centre becomes the bottom-centre point. For
        // example, x=100 and width=40 puts the bottom centre at (120, y).
        setPosition(width/2+x,y, Align.bottom);
    }
}
