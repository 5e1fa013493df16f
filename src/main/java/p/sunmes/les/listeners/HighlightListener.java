/*
 * Gives scene2d actors press feedback: a press that ActorUtil.isZero accepts greys the touched
 * actor and plays the shared click sound, and a release close to the press point and inside the
 * listener's actor restores white and passes the touched actor to the callback.
 */
package p.sunmes.les.listeners;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.functions.Consumer;
import p.sunmes.les.resources.AudioPlayer;

/**
 * A event listener
 *
 */
public final class HighlightListener extends InputListener {
	/**
	 * The touch down action Sound asset
	 */
	public static String clickSound;
	
	private Consumer<Actor> callback;
	private String sound;
	private float pressX;
	
	/**
	 * Creates a listener
	 * @param callback The action
	 */
	public HighlightListener(Consumer<Actor> callback){
		this.callback = callback;
		// The static clickSound is copied here, so changing it later affects only listeners built
		// afterwards.
		if(clickSound != null)
			sound = clickSound;
	}
	
	@Override
	public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
		// Returning false means scene2d sends this listener no matching touchUp.
		if(!ActorUtil.isZero(pointer, button)) {
			return false;
		}
		// Kept so touchUp can cancel a release more than 20 units away horizontally, such as a
		// press at 100 and a release at 125.
		pressX = event.getStageX();
		tint(event.getTarget(), Color.GRAY);
		if(sound != null && !sound.isEmpty())
			AudioPlayer.getInstance().playSound(sound);
		return true;
	}
	
	@Override
	public final void touchUp(InputEvent event, float x, float y, int pointer, int button){
		if(!ActorUtil.isZero(pointer, button)){
			return;
		}
		//a horizontal drag is not a click
		if(Math.abs(event.getStageX() - pressX) > 20){
			tint(event.getTarget(), Color.WHITE);
			return;
		}
		
		// A release outside the listener's actor restores the tint without running the callback.
		if(event.getListenerActor().hit(x, y, true) != null){
			tint(event.getTarget(), Color.WHITE);
			callback.accept(event.getTarget());
		}else{
			tint(event.getTarget(), Color.WHITE);
		}
	}
	
	/**
	 * A group's own colour stays unchanged; only its leaf actors are tinted.
	 */
	private static void tint(Actor target, final Color color){
		if(target instanceof Group){
			Group group = (Group)target;
			for(Actor t : group.getChildren()){
				tint(t,color);
			}
		}else{
			target.setColor(color);
		}
	}
}
