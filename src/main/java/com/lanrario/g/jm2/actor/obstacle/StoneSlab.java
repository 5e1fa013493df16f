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

public final class StoneSlab extends StoneBlock {
  private Image image;
  
  public StoneSlab(World world, TextureRegion textureRegion) {
    super(world, textureRegion);
    image = new Image(textureRegion);
    addActor(image);
    setSize(170.0F, 110.0F);
    // Aligned by its bottom, so the image's bottom centre sits at the block's horizontal middle,
    // 45 units below its origin, and overhangs the 170x110 bounds.
    image.setPosition(getWidth() / 2.0F, -45.0F, Align.bottom);
  }
  
  @Override
  public final void spawnStones() {
    super.spawnStones();
    Image image = ActorUtil.loadImage("gfx/shitou1.png");
    // Ratio of block area to piece area; the loop runs from i - 2 for six steps, so the piece
    // count never depends on it.
    int i = (int)(getWidth() * getHeight() / (image.getWidth() * image.getHeight()));
    // Always six debris pieces, scattered over the block's area
    for (int k = i - 2; k < i + 4; k++) {
      Image debris = ActorUtil.loadImage("gfx/shitou1.png");
      // Pieces go on the parent so they outlive this block; the parent must be non-null here.
      getParent().addActor(debris);
      // Each piece must fit inside the block, so a piece wider or taller than the block gives an
      // inverted random range.
      debris.setPosition(getX() + RandomUtil.randomFloat(0.0F, getWidth() - debris.getWidth()), getY() + 
          RandomUtil.randomFloat(0.0F, getHeight() - debris.getHeight()));
      debris.addAction(
          Actions.sequence(new ProjectileAction(RandomUtil.randomFloat(10.0F, 
                  30.0F), RandomUtil.randomFloat(10.0F, 30.0F)), Actions.removeActor()));
    } 
  }
}
