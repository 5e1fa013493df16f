/*
 * Drives a PhysicActor's Box2D body each frame through a grounded, jumping and falling state
 * machine. Each update measures how far the body moved vertically since the last call and picks a
 * horizontal speed from the direction flags. It then changes state from that movement and the
 * actor's ground sensor, fires onJump, onFall or onLand on changes, and writes the velocity back
 * in meters.
 */
package com.lanrario.g.jm2.actor.physics;

import com.lanrario.g.jm2.map.UnitScale;

import p.sunmes.les.functions.Action2;

public final class MoveController {
	boolean movingLeft, movingRight, jumping, jumpStarted, falling;
	int jumpLimit = 1;
	int jumpCount = 0;
	Action2 onFall, onLand;
	private float velocityX, velocityY, lastY;
	private Action2 onJump;
	private PhysicActor target;
	boolean grounded = true;
	boolean enabled = true;

	float moveSpeed = 400;
	float jumpSpeed = 800;
	private float jumpHeight = 0;
	private boolean locked = false;

	public final void setOnJump(Action2 onJump) {
		this.onJump = onJump;
	}

	public final void setOnFall(Action2 onFall) {
		this.onFall = onFall;
	}

	public final void setOnLand(Action2 onLand) {
		this.onLand = onLand;
	}

	public final void update(PhysicActor target, float delta) {
		if (enabled) {
			this.target = target;
			if (this.target == null || this.target.getBody() == null)
				return;

			// Pixel distance the body moved vertically since the last update, truncated to int;
			// positive means rising, and the first call measures from 0.
			int dy = (int) UnitScale.toPixels((this.target.getBodyY() - lastY));
			this.target.body.setAwake(true);
			velocityX = UnitScale.toPixels((this.target.getBody()
					.getLinearVelocity().x));
			velocityY = UnitScale.toPixels((this.target.getBody()
					.getLinearVelocity().y));

			velocityX = 0;
			// Both or neither direction flag gives zero horizontal speed.
			if (movingLeft && !movingRight)
				velocityX = -moveSpeed;
			else if (movingRight && !movingLeft)
				velocityX = moveSpeed;
			else if (grounded)
				velocityX = 0;

			// jumpSpeed is applied only when jumping is set while jumpStarted is still false;
			// startJump sets both, so it keeps the current vertical velocity. Once the body stops
			// rising (dy <= 0) the jump becomes a fall.
			if (jumping) {
				if (!jumpStarted) {
					velocityY = jumpSpeed;
					jumpStarted = true;
				} else if (dy <= 0)
					startFall();
			} else if (falling) {
				// Landing fires onLand once and resets jumpCount; a falling body that starts
				// rising again is switched to jumping.
				if (this.target.isOnGround()) {
					if (!grounded) {
						grounded = true;
						falling = false;
						jumping = false;
						jumpCount = 0;
						if (onLand != null)
							onLand.run();
					}
				} else {
					if (dy > 0)
						startJump();
				}
			} else if (grounded) {
				// Leaving the ground picks jump or fall from the direction of the last movement.
				if (!this.target.isOnGround()) {
					if (dy > 0)
						startJump();
					else
						startFall();
				}
			} else
				System.out.println("MOVE STATUS ERROR!!.");

			lastY = this.target.getBodyY();

			// Velocity is written only when the horizontal speed changed or the actor is airborne,
			// so a grounded, unchanged body is left to the physics step.
			if (velocityX != this.target.body.getLinearVelocity().x
					|| !grounded)
				this.target.body.setLinearVelocity(UnitScale.toMeters(velocityX),
						UnitScale.toMeters(velocityY));
		}
	}

	private void startFall() {
		// The guard makes repeated calls fire onFall only once per fall.
		if (!falling) {
			grounded = false;
			jumping = false;
			falling = true;

			if (onFall != null)
				onFall.run();
		}
	}

	public final void startJump() {
		jumping = true;
		jumpStarted = true;
		falling = false;
		grounded = false;
		
		if (onJump != null)
			onJump.run();
	}

	public final void setMovingLeft(boolean movingLeft) {
		// Setting left also sets right to the opposite, so setMovingLeft(false) starts moving
		// right on the next update; stopMoving clears both flags.
		this.movingLeft = movingLeft;
		this.movingRight = !movingLeft;
	}

	public final void setMovingRight(boolean movingRight) {
		this.movingRight = movingRight;
	}

	public final void setJumpCount(int jumpCount) {
		this.jumpCount = jumpCount;
	}

	public final boolean isFalling() {
		return falling;
	}

	public final boolean isGrounded() {
		return grounded;
	}

	public final boolean isJumping() {
		return jumping;
	}

	public final boolean isMoving() {
		return movingLeft || movingRight;
	}

	public final void setMoveSpeed(float moveSpeed) {
		this.moveSpeed = moveSpeed;
	}

	public final void reset() {
		movingLeft = false;
		movingRight = false;
		falling = false;
		jumping = false;
		grounded = true;
		jumpCount = 0;
	}

	public final void stopMoving() {
		movingLeft = false;
		movingRight = false;
	}

}
