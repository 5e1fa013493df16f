/*
 * Moves its target along a parabola that starts from the target's position on the first act call.
 * Finishes once the target's y falls below groundY.
 */
package p.sunmes.les.action;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Default acceleration is 9.8, the acting speed is +- 15 units per seconds by velocityX and velocityY
 */
public final class ProjectileAction extends Action {
	private float velocityX, velocityY;
	private float startX,startY;
	private float elapsed;
	private float gravity = 9.8f;
	private float groundY = 0;
	public ProjectileAction(float vx, float vy, float groundY){
		velocityX = vx;
		velocityY = vy;
		this.groundY = groundY;
	}
	
	public ProjectileAction(float vx, float vy){
		this(vx, vy, 0);
	}
	
	
	@Override
	public final boolean act(float delta) {
		// elapsed is 0 only before the first step, so the start point is captured then.
		if(elapsed==0){
			startX = this.target.getX();
			startY =  this.target.getY();
			// A groundY of 0 means none was given, so it becomes minus the target's diagonal. For
			// example, a 30x40 actor gets groundY -50.
			if(groundY==0){
				double sqrRange = this.target.getWidth()*this.target.getWidth() + this.target.getHeight()*this.target.getHeight();
				if (sqrRange>0){
					groundY = -(float)Math.sqrt(sqrRange);
				}
			}
			
		}
		// Motion time runs 15 times faster than real time. With vy=10, y peaks at 10*10/(2*9.8),
		// about 5.1 units above the start, after about 0.07 real seconds.
		elapsed += (delta)*15;
		
		float y = velocityY*elapsed - 0.5f*gravity*elapsed*elapsed;
		float x = velocityX*elapsed;
		target.setPosition(startX+x, startY+y);

		return target.getY()<groundY;		
	}

}
