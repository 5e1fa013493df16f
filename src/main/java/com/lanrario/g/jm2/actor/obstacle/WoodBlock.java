/*
 * A StoneBlock obstacle, 52x76, whose texture image hangs 40 units below its origin. When
 * spawnStones runs, it plays a hit sound and throws two batches of debris images, mutou2 then
 * mutou3, into the parent group. Each piece flies along a random ProjectileAction and then removes
 * itself.
 */
package com.lanrario.g.jm2.actor.obstacle;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.lanrario.g.jm2.actor.physics.StoneBlock;
import p.sunmes.les.action.ProjectileAction;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.common.RandomUtil;
import p.sunmes.les.resources.AudioPlayer;

public final class WoodBlock extends StoneBlock {
  private Image image;
  
  public WoodBlock(World world, TextureRegion textureRegion) {
    super(world, textureRegion);
    image = new Image(textureRegion);
    addActor(image);
    // The size must be set first, because the image's x comes from getWidth().
    setSize(52.0F, 76.0F);
    // Bottom-centre aligned, 40 units below the origin of the 52x76 bounds.
    image.setPosition(getWidth() / 2.0F, -40.0F, Align.bottom);
  }
  
  /**
   * Does not call super.spawnStones(), so any debris or effects the base class produces are
   * replaced by the wooden pieces below.
   */
  @Override
  public final void spawnStones() {
    AudioPlayer.getInstance().playSound("mfx/hit_block.mp3");
    Image image1 = ActorUtil.loadImage("gfx/mutou2.png");
    // The ratio of block area to one debris image's area only shifts both loop bounds, so it
    // changes the counter values but not the number of pieces.
    int i = (int)(getWidth() * getHeight() / (image1.getWidth() * image1.getHeight()));
    // Always six debris pieces of each kind, scattered over the block's area
    for (int k = i - 2; k < i + 4; k++) {
      Image debris = ActorUtil.loadImage("gfx/mutou2.png");
      // The block must already have a parent; the debris becomes its siblings, so it stays on
      // screen independently of the block.
      getParent().addActor(debris);
      // The random offset keeps each piece inside the block's bounds: for example, a 20-unit-wide
      // piece on this 52-wide block gets x offsets in 0..32.
      debris.setPosition(getX() + RandomUtil.randomFloat(0.0F, getWidth() - debris.getWidth()), getY() + 
          RandomUtil.randomFloat(0.0F, getHeight() - debris.getHeight()));
      // Both projectile arguments are drawn from 10..30, and removeActor runs only after the
      // projectile action ends.
      debris.addAction(
          Actions.sequence( 
              new ProjectileAction(RandomUtil.randomFloat(10.0F, 30.0F), RandomUtil.randomFloat(10.0F, 
                  30.0F)), Actions.removeActor()));
    } 
    // The second batch uses the same scheme with the other texture, giving twelve pieces in total.
    Image image3 = ActorUtil.loadImage("gfx/mutou3.png");
    int j = (int)(getWidth() * getHeight() / (image3.getWidth() * image3.getHeight()));
    for (int k = j - 2; k < j + 4; k++) {
      Image debris = ActorUtil.loadImage("gfx/mutou3.png");
      getParent().addActor(debris);
      debris.setPosition(getX() + RandomUtil.randomFloat(0.0F, getWidth() - debris.getWidth()), getY() + 
          RandomUtil.randomFloat(0.0F, getHeight() - debris.getHeight()));
      debris.addAction(
          Actions.sequence( 
              new ProjectileAction(RandomUtil.randomFloat(10.0F, 30.0F), RandomUtil.randomFloat(10.0F, 
                  30.0F)), Actions.removeActor()));
    } 
  }
}
