/*
 * Shows a string as a row of child actors, one per character, each drawn from a
 * character-to-region map. Each setter rebuilds the whole row through layoutGlyphs. The group is
 * then resized to fit the row and repositioned so that the alignment point of its old bounds stays
 * where it was.
 */
package p.sunmes.les.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

/**
 * A label-like grouped actor 
 *
 */
public final class GlyphText extends Group {
	/**
	 * A character with no region becomes an empty zero-size actor, so it only advances the row by
	 * spacing.
	 */
	private Map<Character, TextureRegion> glyphRegions = new HashMap<Character, TextureRegion>();
	private int alignment = Align.bottomLeft;
	private String text="";
	private float spacing = 0;
	
	@Override
	public final void setColor(Color color) {
		super.setColor(color);
		for(Actor item: this.getChildren()){
			item.setColor(color);
		}
	}
	
	/**
	 * The old bounds are read before the children are cleared and the group is resized, because
	 * the alignment step anchors to them.
	 */
	private void layoutGlyphs(){
		float origX = getX();
		float origY = getY();
		float origWidth = getWidth();
		float origHeight = getHeight();
		this.clearChildren();
		float charX=0, charY=0;
		char c;
		float groupHeight = 0;
		for(int i=0; i< this.text.length(); i++){
			c = text.charAt(i);
			Actor charActor;
			if(!glyphRegions.containsKey(c)){
				charActor = new Actor();
				charActor.setSize(0, 0);
			} else {
				charActor = new Image(glyphRegions.get(c));
			}
				
			addActor(charActor);
			// Rebuilt glyphs keep the tint given to the text.
			charActor.setColor(getColor());
			charActor.setPosition(charX, charY);
			// The row advances by each glyph's width plus spacing, trailing spacing included. For
			// example, glyphs 10 and 12 wide with spacing 2 give a width of 26.
			charX += charActor.getWidth() + spacing;
			
			if(groupHeight<charActor.getHeight()){
				groupHeight = charActor.getHeight();
			}
		}
		
		this.setWidth(charX);
		this.setHeight(groupHeight);
		// Align.bottomLeft has no case, so the position is left unchanged and the bottom-left
		// corner stays put. With Align.right, old x=100 and width 40 keep the right edge at 140,
		// so a new width of 26 gives x=114.
		switch(this.alignment){
		case Align.topRight:
			this.setPosition(origX + origWidth, origY + origHeight, Align.topRight);
			break;
		case Align.topLeft:
			this.setPosition(origX, origY+origHeight, Align.topLeft);
			break;
		case Align.top:
			this.setPosition(origX+origWidth/2f, origY+origHeight, Align.top);
			break;
		case Align.center:
			this.setPosition(origX+origWidth/2f, origY+origHeight/2f, Align.center);
			break;
		case Align.bottom:
			this.setPosition(origX+origWidth/2f, origY, Align.bottom);
			break;
		case Align.right:
			this.setPosition(origX+origWidth, origY+origHeight/2f, Align.right);
			break;
		case Align.left:
			this.setPosition(origX, origY+origHeight/2f, Align.left);
			break;
		case Align.bottomRight:
			this.setPosition(origX + origWidth, origY, Align.bottomRight);
			break;
		}
	}
	
	public final void setText(String text){
		this.text = text;
		layoutGlyphs();
	}
	public final void setAlignment(int alignment){
		this.alignment = alignment;
		layoutGlyphs();
	}
	
	public final void addGlyph(char c, TextureRegion glyph){
		this.glyphRegions.put(c, glyph);
		layoutGlyphs();
	}
}
