/*
 * A breakable bucket whose body is only a sensor, so the player is never blocked by it. On the
 * player's first begin contact, it adds one to the WoodBucker count right away and queues the same
 * break sequence the box uses. That sequence removes the body, squashes the image, throws out
 * fading debris of three kinds, plays a hit sound and hides the image. resetPosition restores the
 * image and rebuilds the body.
 */
package com.lanrario.g.jm2.actor.g.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.StaticBodyActor;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.data.types.LevelTargetType;
import com.lanrario.g.jm2.state.GameState;
import p.sunmes.les.action.CallAction;
import p.sunmes.les.action.ThrowAction;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.common.RandomUtil;
import p.sunmes.les.resources.AudioPlayer;

public final class WoodBucket extends StaticBodyActor {

    /**
     * The bucket graphic. The break sequence scales it and hides it, and resetPosition restores
     * it.
     */
    Image image;
    public WoodBucket(World world, TextureRegion region) {
        super(world, region);
        image=new Image(region);
        addActor(image);
        setSize(image.getWidth(),image.getHeight());
    }

    @Override
    public void initBody() {
        super.initBody();
        // As a sensor, the bucket lets the player through, and the break starts on first overlap.
        fixture.setSensor(true);
    }

    @Override
    protected void initListeners() {
        contactListeners.add(new TypedContactListener(ContactType.Player) {
            @Override
            public void onBeginContact(ContactBody other, Contact contact) {
                // A bottom origin anchors the squash at the bucket's base.
                image.setOrigin(Align.bottom);
                image.addAction(Actions.sequence(new CallAction() {
                    @Override
                    public void invoke() {
                        // The body is removed from inside an action, which runs during act(),
                        // because Box2D forbids destroying bodies inside contact callbacks.
                        destroyBody();
                    }
                },Actions.scaleTo(1.2f,0.9f,0.1f),Actions.delay(0.1f),new CallAction(){
                    @Override
                    public void invoke() {
                        //spread woods
                        for (int i=0;i<RandomUtil.randomFloat(2,3);i++){
                            Image wood= ActorUtil.loadImage("gfx/mutou1.png");
                            // Pieces start at a random x that fits inside the bucket width, on its
                            // bottom edge.
                            wood.setPosition(RandomUtil.randomFloat(0,WoodBucket.this.getWidth()-wood.getWidth()),0);
                            wood.setOrigin(Align.center);
                            wood.setRotation(-45);
                            WoodBucket.this.addActor(wood);
                            // Pieces on the right half get speedX in 0..10 and pieces on the left
                            // get -10..0, so they fly outward from the centre.
                            float speedX=wood.getX()+wood.getWidth()/2>WoodBucket.this.getWidth()/2?
                                    RandomUtil.randomFloat(0,10):RandomUtil.randomFloat(-10,0);
                            // Fading runs in parallel with the throw, then the piece removes
                            // itself.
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
                            // These pieces start at the top edge with a random rotation.
                            wood.setPosition(RandomUtil.randomFloat(0,WoodBucket.this.getWidth()-wood.getWidth()),WoodBucket.this.getHeight()-wood.getHeight());
                            wood.setOrigin(Align.center);
                            wood.setRotation(RandomUtil.randomFloat(0,360));
                            WoodBucket.this.addActor(wood);
                            float speedX=wood.getX()+wood.getWidth()/2>WoodBucket.this.getWidth()/2?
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
                            wood.setPosition(RandomUtil.randomFloat(0,WoodBucket.this.getWidth()-wood.getWidth()),WoodBucket.this.getHeight()-wood.getHeight());
                            wood.setOrigin(Align.center);
                            wood.setRotation(RandomUtil.randomFloat(0,360));
                            WoodBucket.this.addActor(wood);

                            float speedX=wood.getX()+wood.getWidth()/2>WoodBucket.this.getWidth()/2?
                                    RandomUtil.randomFloat(0,10):RandomUtil.randomFloat(-10,0);
                            wood.addAction(Actions.sequence(
                                    Actions.parallel(
                                            new ThrowAction(speedX,15,-wood.getHeight()),
                                            Actions.fadeOut(0.5f)
                                    ),
                                    Actions.removeActor())
                            );
                        }
                        // The sound plays once, after the debris is spawned.
                        AudioPlayer.getInstance().playSound("mfx/hit_block.mp3");
                    }
                }, Actions.visible(false)));
                // The count goes up at contact time, before any of the queued actions have run.
                GameState.targetCounts[LevelTargetType.WoodBucker.ordinal()]++;
            }
        });
    }

    @Override
    public void resetPosition() {
        // Restores the scale and visibility that the break changed, then rebuilds the body that
        // destroyBody removed.
        image.setScale(1);
        image.setVisible(true);
        initBody();
    }
}
