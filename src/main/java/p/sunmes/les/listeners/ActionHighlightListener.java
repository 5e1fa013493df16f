package p.sunmes.les.listeners;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.common.ActorUtil;

/**
 * Click listener
 *
 */
public final class ActionHighlightListener extends InputListener {
	/**
	 * The action
	 */
	private CallAction action;
	
	/**
	 * Create a new click listener
	 * @param action The Action
	 */
	public ActionHighlightListener(CallAction action){
		this.action = action;
	}
	
	@Override
	public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
		// Only the pointer and button accepted by ActorUtil.isZero are handled; returning false
		// means touchUp is not delivered for this press.
		if(!ActorUtil.isZero(pointer, button)) {
			return false;
		}
		pressX = event.getStageX();
		tint(event.getTarget(), Color.GRAY);
		return true;
	}
	
	/**
	 * Stage X at touch down, used to reject releases that moved more than 20 units horizontally.
	 */
	private float pressX;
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
		// The action runs only when the release lands inside the listener's actor, after the tint
		// is restored.
		if(event.getListenerActor().hit(x, y, true) != null){
			tint(event.getTarget(), Color.WHITE);
			this.action.invoke();
		}else{
			tint(event.getTarget(), Color.WHITE);
		}
	}
	
	/**
	 * Tints leaf actors only, recursing through nested groups.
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
