/*
 * A breakable box with an edge fixture across its top, tagged as landable ground. When the player
 * contacts it in pre-solve, the box breaks unless the player is jumping into it mostly vertically.
 * A break disables that contact, adds one to the WoodBox count and queues an action sequence on
 * the image. That sequence removes the body, squashes the image, throws out three kinds of fading
 * debris, plays a hit sound and hides the image. resetPosition undoes all of this and rebuilds the
 * body.
 */
package com.lanrario.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.StaticBodyActor;
import com.lanrario.g.jm2.actor.physics.Player;
import com.lanrario.g.jm2.data.BoundedContactBody;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.data.types.LevelTargetType;
import com.lanrario.g.jm2.map.UnitScale;
import com.lanrario.g.jm2.state.GameState;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.action.ThrowAction;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.common.RandomUtil;
import p.sunmes.les.resources.AudioPlayer;

public final class WoodBox extends StaticBodyActor {
    private Fixture edgeFixture;
    /**
     * The box graphic. The break sequence scales it and hides it, and resetPosition restores it.
     */
    Image image;
    public WoodBox(World world, TextureRegion region) {
        super(world, region);
        image=new Image(region);
        addActor(image);
        setSize(image.getWidth(),image.getHeight());
    }

    @Override
    public void initBody() {
        super.initBody();
        FixtureDef fixtureDef=new FixtureDef();
        EdgeShape edgeShape= new EdgeShape();
        float width= UnitScale.toMeters(getWidth())/2;
        // As in the water obstacle, the edge sits one pixel above half the height, flanked by
        // in-line ghost vertices three half-widths out.
        float height=UnitScale.toMeters(getHeight()+2)/2;
        edgeShape.set(-width,height,width,height);
        edgeShape.setVertex0(-3*width,height);
        edgeShape.setVertex3(3*width,height);
        fixtureDef.shape=edgeShape;
        edgeFixture =body.createFixture(fixtureDef);
        edgeFixture.setUserData(new BoundedContactBody(ContactType.StageAirLandPhysic,
                new Rectangle(getX(),getY()+getHeight()+1,getWidth(),0)));

        edgeShape.dispose();
    }

    @Override
    protected void initListeners() {
        contactListeners.add(new TypedContactListener(ContactType.Player) {
            @Override
            public void onPreSolve(ContactBody other, Contact contact, Manifold oldManifold) {
                Player player= (Player) other;
                // The box breaks if the player is not jumping, or if the old manifold's normal is
                // mostly horizontal (|y| <= 0.2). So a jumping contact with normal y = 0.9 leaves
                // it whole, while one with y = 0.1 breaks it.
                if (!player.getJumpState().isJumping() ||!(oldManifold.getLocalNormal().y>0.2f||oldManifold.getLocalNormal().y<-0.2f)){
                    GameState.targetCounts[LevelTargetType.WoodBox.ordinal()]++;
                    // Disabling the contact for this step keeps the player from being stopped by a
                    // box that is breaking.
                    contact.setEnabled(false);
                    // A bottom origin makes the 1.2x0.9 squash spread sideways and sink toward the
                    // base.
                    image.setOrigin(Align.bottom);
                    image.addAction(Actions.sequence(new CallAction() {
                        @Override
                        public void invoke() {
                            // The body is removed from inside an action, which runs during act(),
                            // rather than inside the physics callback, where Box2D does not allow
                            // bodies to be destroyed.
                            destroyBody();
                        }
                    },Actions.scaleTo(1.2f,0.9f,0.1f),Actions.delay(0.1f),new CallAction(){
                        @Override
                        public void invoke() {
                            //spread woods
                            for (int i=0;i<RandomUtil.randomFloat(2,3);i++){
                                Image wood= ActorUtil.loadImage("gfx/mutou1.png");
                                // A random x keeps the whole piece inside the box width, and y = 0
                                // starts it at the bottom edge.
                                wood.setPosition(RandomUtil.randomFloat(0,WoodBox.this.getWidth()-wood.getWidth()),0);
                                wood.setOrigin(Align.center);
                                wood.setRotation(-45);
                                WoodBox.this.addActor(wood);

                                // Pieces whose centre is right of the box centre get speedX in
                                // 0..10, and the rest get -10..0, so debris scatters outward from
                                // the middle.
                                float speedX=wood.getX()+wood.getWidth()/2>WoodBox.this.getWidth()/2?
                                        RandomUtil.randomFloat(0,10):RandomUtil.randomFloat(-10,0);
                                // Each piece fades over 0.5 seconds while it is thrown, then
                                // removes itself so no debris children are left behind.
                                wood.addAction(Actions.sequence(
                                        Actions.parallel(
                                                new ThrowAction(speedX,15,-wood.getHeight()),
                                                Actions.fadeOut(0.5f)
                                        ),
                                        Actions.removeActor())
                                );
                            }

                            for (int i=0;i<RandomUtil.randomFloat(2,5);i++){
                                Image wood= ActorUtil.loadImage("gfx/mutou2.png");
                                // These pieces start at the top edge with a random spin.
                                wood.setPosition(RandomUtil.randomFloat(0,WoodBox.this.getWidth()-wood.getWidth()),WoodBox.this.getHeight()-wood.getHeight());
                                wood.setOrigin(Align.center);
                                wood.setRotation(RandomUtil.randomFloat(0,360));
                                WoodBox.this.addActor(wood);

                                float speedX=wood.getX()+wood.getWidth()/2>WoodBox.this.getWidth()/2?
                                        RandomUtil.randomFloat(0,10):RandomUtil.randomFloat(-10,0);
                                wood.addAction(Actions.sequence(
                                        Actions.parallel(
                                                new ThrowAction(speedX,15,-wood.getHeight()),
                                                Actions.fadeOut(0.5f)
                                        ),
                                        Actions.removeActor())
                                );
                            }
                            for (int i=0;i<RandomUtil.randomFloat(2,5);i++){
                                Image wood= ActorUtil.loadImage("gfx/mutou3.png");
                                wood.setPosition(RandomUtil.randomFloat(0,WoodBox.this.getWidth()-wood.getWidth()),WoodBox.this.getHeight()-wood.getHeight());
                                wood.setOrigin(Align.center);
                                wood.setRotation(RandomUtil.randomFloat(0,360));
                                WoodBox.this.addActor(wood);

                                float speedX=wood.getX()+wood.getWidth()/2>WoodBox.this.getWidth()/2?
                                        RandomUtil.randomFloat(0,10):RandomUtil.randomFloat(-10,0);
                                wood.addAction(Actions.sequence(
                                        Actions.parallel(
                                                new ThrowAction(speedX,15,-wood.getHeight()),
                                                Actions.fadeOut(0.5f)
                                        ),
                                        Actions.removeActor())
                                );
                            }
                            // The sound plays once per break, after all the debris is spawned.
                            AudioPlayer.getInstance().playSound("mfx/hit_block.mp3");
                        }
                    }, Actions.visible(false)));
                }
            }
        });
    }



    @Override
    public void resetPosition() {
        // Stops a break still under way, undoes the squash and hide, then rebuilds the body removed
        // by destroyBody.
        image.clearActions();
        image.setScale(1);
        image.setVisible(true);
        // Calling initBody again rebuilds the base fixture and the top edge fixture.
        initBody();
    }
}
