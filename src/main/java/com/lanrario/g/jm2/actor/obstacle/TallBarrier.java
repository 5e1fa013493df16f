/*
 * A StoneBlock obstacle that shows its texture region as a child Image, sized 75x110 after the
 * superclass constructor has run.
 */
package com.lanrario.g.jm2.actor.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.StoneBlock;

public final class TallBarrier extends StoneBlock {
  private Image image;
  
  public TallBarrier(World world, TextureRegion textureRegion) {
    super(world, textureRegion);
    image = new Image(textureRegion);
    addActor(image);
    // The size must be set before the image is placed, because the image's x is computed from
    // getWidth().
    setSize(75.0F, 110.0F);
    // Bottom-centre aligned, 15 units below the origin of the 75x110 bounds.
    image.setPosition(getWidth() / 2.0F, -15.0F, Align.bottom);
  }
}
