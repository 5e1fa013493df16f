/*
 * Moves its target along the same parabola as ProjectileAction and finishes once the target drops
 * below groundY. On every step it also spins the target by spinSpeed degrees per real second,
 * which is 1200 for each constructor.
 */
package p.sunmes.les.action;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Downward acceleration is 9.8, the acting speed is +- 15 units per seconds by velocityX and velocityY
 */
public final class ThrowAction extends Action {
	private float velocityX, velocityY;
	private float startX,startY;
	private float elapsed;
	private float groundY = 0;
	private float spinSpeed = 20*60;
	
	private ThrowAction(float vx, float vy, float groundY, float spinSpeed){
		velocityX = vx;
		velocityY = vy;
		this.groundY = groundY;
		this.spinSpeed = 20*60;
	}
	/**
	 * 
	 * @param vx
	 * @param vy
	 * spin speed defaults to 1200 degree per second
	 */
	public ThrowAction(float vx, float vy){
		this(vx, vy, 0, 20*60);
	}
	public ThrowAction(float vx, float vy, float groundY){
		this(vx, vy, groundY, 20*60);
	}
	
	
	@Override
	public final boolean act(float delta) {
		// The start point and the default groundY are fixed on the first step only. A zero groundY
		// becomes minus the target's diagonal.
		if(elapsed==0){
			startX = this.target.getX();
			startY =  this.target.getY();
			if(groundY==0){
				double sqrRange = this.target.getWidth()*this.target.getWidth() + this.target.getHeight()*this.target.getHeight();
				if (sqrRange>0){
					groundY = -(float)Math.sqrt(sqrRange);
				}
			}
			
		}
		elapsed += 15*(delta);
		
		// 4.9 is half of 9.8, so this is vy*t - g*t*t/2 with t the 15x scaled time.
		float y = velocityY*elapsed - 4.9f*elapsed*elapsed;
		float x = velocityX*elapsed;
		target.setPosition(startX+x, startY+y);
		// Spin uses the unscaled delta. At 60 fps, each step turns 1200/60 = 20 degrees.
		target.rotateBy(spinSpeed*delta);
		return target.getY()<groundY;		
	}

}
