/*
 * Single-shot scene2d action: its first act call runs invoke and returns true, so the action
 * finishes at once. Subclasses override invoke and can read payload.
 */
package p.sunmes.les.action;

import com.badlogic.gdx.scenes.scene2d.Action;

public class CallAction extends Action {
	public Object payload;
	public CallAction(){}
	public CallAction(Object obj){
		this.payload = obj;
	}
	@Override
	public boolean act(float delta) {
		invoke();
		return true;
		
	}
	public void invoke(){
		
	}
	@Override
	public String toString(){
		return this.getTarget()!=null? "CallAction["+getTarget().getClass().getSimpleName()+"]":"CallAction[Null]";
	}
}
