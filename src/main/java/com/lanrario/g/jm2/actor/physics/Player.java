/*
 * Runs the player character of a Box2D side-scroller: a PlayerStatus state machine picks which
 * animation child is shown and which gravity scale the body gets, while a MoveController
 * (jumpState) moves the body when control is enabled. Contact listeners keyed by ContactType
 * handle one-way platforms, water, slow zones, bonuses, wheels, stone blocks and monsters, and
 * canCollideWith filters contacts before them. Timed power-ups (magnet, flash, giant, blink) count
 * down in act only while inPipe is false. Deaths and exits set inPipe, which freezes timers and
 * disables enemy and obstacle collisions, and then call finishListener; reset is the only way back
 * to a playable state.
 */
package com.lanrario.g.jm2.actor.physics;

import android.support.graphics.drawable.Helpers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.lanrario.g.jm2.actor.g.obstacle.RollingWheel;
import com.lanrario.g.jm2.actor.g.obstacle.SpawnTrigger;
import com.lanrario.g.jm2.actor.g.obstacle.VineBall;
import com.lanrario.g.jm2.data.ContactBody;
import com.lanrario.g.jm2.data.TypedContactListener;
import com.lanrario.g.jm2.data.types.ContactType;
import com.lanrario.g.jm2.map.UnitScale;
import com.lanrario.g.jm2.state.GameState;

import java.util.ArrayList;
import java.util.List;

import p.sunmes.les.action.CallAction;
import p.sunmes.les.action.ProjectileAction;
import p.sunmes.les.actor.animation.FrameAnimation;
import p.sunmes.les.functions.Action2;
import p.sunmes.les.common.ActorUtil;
import p.sunmes.les.common.RandomUtil;
import p.sunmes.les.resources.AudioPlayer;

/**
 * Sprites are children of this group and the physics body follows its position; statuses, power-up
 * timers and contact handling all meet in act and the listeners registered by initListeners.
 */
public final class Player extends PhysicActor {

	public enum PlayerStatus {
		runing, stopedBySpiderNet, onBigLeaf, deadAnimation, jumping, falling, fallingDown, gliding, shiningVine, jumpingDown, flyingWithBlanket
	}

	public enum PlayerAnimate {
		run, dead_tumble, dead_stopped, jump, glide, flyWithBlanket, jumpDown, shinVine, animationCount
	}

	/**
	 * Set by attachToVine and used again when leaving shiningVine and while following the vine
	 * anchor in act.
	 */
	VineBall vine;
	PlayerStatus status = PlayerStatus.runing;

	/**
	 * Set to 1 by jumpDown; the first air-land platform touched in preSolve is then collected, so
	 * a jump-down drops through exactly one platform before the count returns to 0.
	 */
	int bounceCount;
	boolean dead;
	boolean magnetized;
	boolean giant;
	/**
	 * Once true, jump input, power-up timers and gravity updates stop and obstacles and enemies no
	 * longer collide; only reset clears it.
	 */
	boolean inPipe;

	/**
	 * Grows while jumpState reports falling; past 0.35 s a falling status becomes fallingDown, and
	 * onLand or onFall zero it.
	 */
	float fallTimer;
	int netStruggles;

	private PlayerAnimate currentAnimate;
	/**
	 * One slot per PlayerAnimate value; animationCount only gives the length, so there are 8
	 * slots.
	 */
	private FrameAnimation[] animations = new FrameAnimation[PlayerAnimate.animationCount
			.ordinal()];
	/**
	 * The only animation attached as a child at a time; setAnimate swaps it.
	 */
	private FrameAnimation currentSprite;
	private FrameAnimation jumpDownSprite;
	private FrameAnimation dizzySprite;
	private FrameAnimation shinVineSprite;

	private float blinkTimer;
	private Action blinkAction;
	private float flashTimer;
	private float magnetTimer;

	private float frameDuration = 0.06f;
	boolean controlEnabled = true;
	private int netStrugglesToBreak = 10;
	private int maxJumps = 1;
	private float magnetDuration = 6.0f;
	private float flashDuration = 6.0f;
	private float giantDuration = 6.0f;

	MoveController jumpState;
	Action2 finishListener;
	float gravityScale = 1.5f;
	private float glideGravityScale = 0.2f;
	private float fixtureDensity = 1.0f;

	/**
	 * Air-land platforms the player is passing through; preSolve disables their contacts until
	 * onActivate removes them. Entries are compared by identity.
	 */
	Array<ContactBody> collectedItems = new Array<ContactBody>();
	private Image shieldImage;
	Image glowImage;

	public Player(World world) {
		super(world);

		// Every slot is filled first because createAnimation configures an existing slot rather
		// than creating one.
		for (int i = 0; i < animations.length; i++) {
			animations[i] = new FrameAnimation();
		}

		// The size must be set before createAnimation, which centres each sprite at half the width
		// and height.
		setSize(80, 70);

		// Start and end are inclusive, so 0 to 9 loads 10 frames.
		FrameAnimation runAnim = createAnimation(PlayerAnimate.run,
				"gfx/armatureName_run_%d.png", 0, 9);
		runAnim.useDefaultFrameDuration(0.035f);
		runAnim.moveBy(0, 10);

		FrameAnimation diedanim = createAnimation(PlayerAnimate.dead_tumble,
				"gfx/armatureName_died1_%d.png", 0, 15);
		diedanim.setLoop(false);
		diedanim.setRemoveOnFinish(false);
		diedanim.moveBy(0, 25);
		// When the tumble ends, movement stops and exitPipe starts the delayed call to
		// finishListener.
		diedanim.setOnFinish(new CallAction() {
			public void invoke() {
				jumpState.stopMoving();
				exitPipe();
			}
		});

		// Start and end of 1 load a single still frame.
		FrameAnimation shiti = createAnimation(PlayerAnimate.dead_stopped,
				"gfx/siwang2.png", 1, 1);
		shiti.moveBy(35, 0);

		createAnimation(PlayerAnimate.flyWithBlanket, "gfx/feitan%d.png", 1, 2);
		createAnimation(PlayerAnimate.glide, "gfx/huaxiang.png", 1, 1);

		this.shinVineSprite = createAnimation(PlayerAnimate.shinVine,
				"gfx/qiuqian.png", 1, 1);
		shinVineSprite.moveBy(40, 90);
		shinVineSprite.setVisible(false);

		jumpDownSprite = createAnimation(PlayerAnimate.jumpDown,
				"gfx/houzixuanzhuan.png", 1, 1);
		// Repeated forever, so the spin never ends; it keeps turning even while the sprite is
		// detached.
		jumpDownSprite.addAction(Actions.repeat(RepeatAction.FOREVER,
				Actions.rotateBy(-360, 0.3f)));

		createAnimation(PlayerAnimate.jump, "gfx/armatureName_jump_%d.png", 0,
				7);

		// Kept outside the animations array so it stays attached whatever sprite is current;
		// setAnimate only toggles its visibility.
		dizzySprite = new FrameAnimation();
		List<TextureRegion> frames = new ArrayList<TextureRegion>();
		for (int i = 1; i <= 3; i++) {
			frames.add(ActorUtil.loadRegion(Helpers.format(
					"gfx/xuanyun%d.png", i)));
		}
		dizzySprite.setFrames(frames, 0.07f);
		dizzySprite.setLoop(true);
		addActor(dizzySprite);
		dizzySprite.setPosition(getWidth() / 2 + 50,
				getHeight() + 30, Align.center);
		dizzySprite.restart();
		dizzySprite.setVisible(false);

		setOrigin(Align.center);

		// Status is already runing here, so the exit switch is skipped and only the run animation
		// is attached, which gives currentSprite its first value.
		setStatus(PlayerStatus.runing);
		contactType = ContactType.Player;

		this.chamfered = false;
		this.widthRatio = 1.f;

		jumpState = new MoveController();
		jumpState.moveSpeed = 500;
		jumpState.jumpSpeed = 1000;
		// With maxJumps of 1 as the jump limit, only one jump is allowed until
		// jumpCount is reset.
		jumpState.jumpLimit = maxJumps;

		// Ignored in the pipe so a dead or exiting player is not switched back to running by
		// touching ground.
		jumpState.onLand = new Action2() {

			@Override
			public void run() {
				if (!inPipe) {
					fallTimer = 0;
					setStatus(PlayerStatus.runing);
				}
			}
		};
		// Only jumping or runing turn into falling; gliding, flying and jumping down keep their
		// status while airborne.
		jumpState.onFall = new Action2() {

			@Override
			public void run() {
				if (!inPipe) {
					fallTimer = 0;
					if (status == PlayerStatus.jumping
							|| status == PlayerStatus.runing)
						setStatus(PlayerStatus.falling);
				}
			}
		};

		// Its visibility is driven each frame by act from the extra life value.
		shieldImage = ActorUtil.loadImage("gfx/hudun.png");
		addActor(shieldImage);
		shieldImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		shieldImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(60f, 1f)));
		shieldImage.setOrigin(Align.center);

		glowImage = ActorUtil.loadImage("gfx/ef_citie.png");
		addActor(glowImage);
		glowImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
		glowImage.setOrigin(Align.center);
		// Each loop picks a random rotation, fades in while shrinking from 1.2 to 0 over 0.4 s,
		// then hides instantly and snaps back to 1.2 for the next pass.
		glowImage.addAction(Actions.repeat(RepeatAction.FOREVER, Actions
				.sequence(new CallAction() {

					@Override
					public void invoke() {
						glowImage.setRotation(RandomUtil.randomFloat(0, 360));
					}
				}, Actions.parallel(Actions.fadeIn(0.2f),
						Actions.scaleTo(0, 0, 0.4f, Interpolation.circleIn)),
						Actions.fadeOut(0), Actions.scaleTo(1.2f, 1.2f))));
		this.hasGroundSensor = true;
	}

	public void collectItem(ContactBody body) {

		// The identity check keeps a platform from being added twice by repeated contacts.
		if (!this.collectedItems.contains(body, true)) {
			collectedItems.add(body);
		}
	}

	public PlayerStatus getStatus() {
		return status;
	}

	private float previousY;
	private float currentY;

	@Override
	protected void positionChanged() {
		super.positionChanged();

		// Keeps the last two Y values, so after a move previousY holds the position before it;
		// isLandingOn reads it to tell whether the player was above a monster and is moving down.
		this.previousY = currentY;
		this.currentY = getY();

		if (body != null) {
			getBodyY();
		}
	}

	public boolean isInPipe() {
		return inPipe;
	}

	public void setFinishListener(Action2 finishListener) {
		this.finishListener = finishListener;
	}

	public MoveController getJumpState() {
		return this.jumpState;
	}

	public void jump() {
		// While caught in the net, jump presses count as struggles; once netStrugglesToBreak (10)
		// presses are reached, the player breaks free.
		if (status == PlayerStatus.stopedBySpiderNet) {
			// Example: hitSpiderNet sets netStruggles to 0, and the tenth press makes 10 <= 10
			// true, releasing the player.
			netStruggles++;
			if (netStrugglesToBreak <= netStruggles) {
				setStatus(PlayerStatus.runing);
			}
		} else {
			// A press during the jumping status is ignored, so with jumpLimit above 1 a second jump
			// only works after another status, such as falling, has replaced it.
			if (!inPipe && controlEnabled && !(status == PlayerStatus.jumping)) {
				AudioPlayer.getInstance().playSound("mfx/jump.mp3");
				// While flying the count restarts at 0 on every press, so jumps never run out and
				// the status stays flyingWithBlanket.
				if (status == PlayerStatus.flyingWithBlanket) {
					jumpState.jumpCount = 0;
				} else if (jumpState.jumpCount < jumpState.jumpLimit) {
					this.setStatus(PlayerStatus.jumping);
				}
				// use up one of the remaining jumps
				if (jumpState.jumpCount < jumpState.jumpLimit) {
					jumpState.startJump();
					jumpState.jumpCount++;
					jumpState.grounded = false;
					// a tap lifts the body: the next update gives it jumpSpeed
					jumpState.jumpStarted = false;
				}
			}
		}
	}

	public void jumpDown() {
		// Gravity is raised through an action, and act leaves the scale alone while jumping down;
		// leaving jumpingDown calls resetGravity to restore it.
		if (!inPipe && controlEnabled && !isJumpingDown()) {
			setStatus(PlayerStatus.jumpingDown);
			jumpDownSprite.setRotation(20);
			bounceCount = 1;
			addAction(createGravityScaleAction(10));
		}
	}

	/**
	 * Also zeroes bounceCount so a cancelled jump-down cannot drop through a later platform.
	 */
	public void resetGravity() {
		this.bounceCount = 0;
		if (body != null) {
			this.body.setGravityScale(gravityScale);
		}
	}

	/**
	 * Works in two phases: exit work for the old status runs only when the status changes, then
	 * the new status picks its animation. Leaving deadAnimation returns before the field is
	 * written, so death cannot be undone here; reset writes the field directly to get past this.
	 */
	public void setStatus(PlayerStatus status) {
		if (this.status != status) {
			switch (this.status) {
			// attachToVine destroyed the body, so leaving the vine rebuilds it and returns
			// control.
			case shiningVine:
				this.vine.clearActions();
				this.vine.showBody();
				this.initBody();
				this.controlEnabled = true;
				this.jumpState.setMovingLeft(false);
				break;
			case jumpingDown:
				resetGravity();
				break;
			case deadAnimation:
				return;
			case stopedBySpiderNet:
				this.currentSprite.restart();
				this.controlEnabled = true;
				this.jumpState.setMovingLeft(false);
				break;
			default:
				break;
			}
		}
		switch (status) {
		case jumpingDown:
			setAnimate(PlayerAnimate.jumpDown);
			break;
		case deadAnimation:
			break;
		case falling:
			setAnimate(PlayerAnimate.jump);
			break;
		case fallingDown:
			setAnimate(PlayerAnimate.jumpDown);
			break;
		case flyingWithBlanket:
			setAnimate(PlayerAnimate.flyWithBlanket);
			break;
		case gliding:
			setAnimate(PlayerAnimate.glide);
			break;
		case jumping:
			setAnimate(PlayerAnimate.jump);
			break;
		case shiningVine:
			setAnimate(PlayerAnimate.shinVine);
			break;
		// runing, onBigLeaf and stopedBySpiderNet all show the run animation; deadAnimation keeps
		// whatever is showing.
		default:
			setAnimate(PlayerAnimate.run);
			break;
		}
		// Assigned last so the exit switch above still sees the old status.
		this.status = status;
	}

	/**
	 * Sets the jump count to 1 so the bounce uses up a jump, and replaces only the vertical speed,
	 * converting 800 pixels per second to physics units.
	 */
	public void bounce(float impulseY) {
		this.setStatus(PlayerStatus.jumping);
		jumpState.jumpCount = 1;
		this.body.setLinearVelocity(body.getLinearVelocity().x,
				UnitScale.toMeters(800));
	}

	public boolean isMagnetized() {
		return magnetized;
	}

	/**
	 * Only the timer is set; act turns magnetized on the next frame while the timer is positive
	 * and clears it once the timer runs out.
	 */
	public void startMagnet() {
		this.magnetTimer = magnetDuration;
		AudioPlayer.getInstance().playSound("mfx/mushroom_appear.mp3");
	}

	private void clearMagnet() {
		if (this.magnetized) {
			this.magnetized = false;
			this.magnetTimer = 0;
		}
	}

	/**
	 * Formats the name with each index from start to end inclusive, fills the slot for key with
	 * the frames at frameDuration, loops it, scales it to 0.85 around its bottom and centres it on
	 * the player.
	 */
	private FrameAnimation createAnimation(PlayerAnimate key, String name,
			int start, int end) {
		List<TextureRegion> frames = new ArrayList<TextureRegion>();
		for (int i = start; i <= end; i++) {
			frames.add(ActorUtil.loadRegion(Helpers.format(name, i)));
		}
		int id = key.ordinal();
		animations[id].setFrames(frames, this.frameDuration);
		animations[id].setLoop(true);
		animations[id].setOrigin(Align.bottom);
		animations[id].setPosition(getWidth() / 2, getHeight() / 2,
				Align.center);
		animations[id].setScale(0.85f);
		return animations[id];
	}

	/**
	 * Switching detaches the previous sprite and restarts the new one from its first frame; asking
	 * for the current animation again does nothing, so it does not restart.
	 */
	public void setAnimate(PlayerAnimate key) {
		if (this.currentAnimate != key) {
			if (this.currentSprite != null) {
				this.currentSprite.remove();
			}
			this.currentSprite = animations[key.ordinal()];
			this.currentSprite.restart();
			addActor(currentSprite);
			this.currentAnimate = key;
			if (key == PlayerAnimate.dead_stopped) {
				dizzySprite.setVisible(true);
			} else if (dizzySprite.isVisible()) {
				dizzySprite.setVisible(false);
			}

			if (this.shieldImage != null) {
				// Moves the shield to the top of the children so the newly added sprite is drawn
				// beneath it.
				this.shieldImage.setZIndex(this.getChildren().size);
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// With control on, jumpState moves the body; on the vine control is off and the player is
		// pinned to the vine anchor instead.
		if (controlEnabled) {
			jumpState.update(this, delta);
		} else if (status == PlayerStatus.shiningVine) {
			Vector2 pos = vine.getAnchorPosition();
			this.setPosition(pos.x, pos.y, Align.center);
		}

		if (jumpState.falling) {
			fallTimer += delta;
			if (fallTimer > 0.35f && status == PlayerStatus.falling) {
				setStatus(PlayerStatus.fallingDown);
			}
		}

		// The shield image is shown only while the extra life value is exactly 1.
		if (GameState.extraLifeData.getIntValue() == 1 && !shieldImage.isVisible()) {
			shieldImage.setVisible(true);
		} else if (GameState.extraLifeData.getIntValue() != 1
				&& shieldImage.isVisible()) {
			shieldImage.setVisible(false);
		}

		if (this.magnetized && !glowImage.isVisible()) {
			glowImage.setVisible(true);
		} else if (!magnetized && glowImage.isVisible()) {
			glowImage.setVisible(false);
		}

		// All power-up timers are frozen while inPipe is true, so they resume only after reset.
		if (!inPipe) {
			if (magnetTimer > 0) {
				magnetTimer -= delta;
				magnetized = true;
			} else if (magnetized) {
				clearMagnet();
			}
			// While flashing the current sprite gets a random tint each frame from six cases, 0 to
			// 5, the last being plain white.
			if (isFlashing() && currentSprite != null) {
				switch (RandomUtil.randomInt(6)) {
				case 0:
					Helpers.setColorRecursive(currentSprite, 1.f, 0, 0, 1);
					break;
				case 1:
					Helpers.setColorRecursive(currentSprite, 0, 1.f, 0, 1);
					break;
				case 2:
					Helpers.setColorRecursive(currentSprite, 0, 0, 1.f, 1);
					break;
				case 3:
					Helpers.setColorRecursive(currentSprite, 0, 1.f, 1.f, 1);
					break;
				case 4:
					Helpers.setColorRecursive(currentSprite, 1.f, 1.f, 0, 1);
					break;
				case 5:
					Helpers.setColorRecursive(currentSprite, 1, 1, 1, 1);
					break;
				}
			}
			// Example: after becomeGiant the timer starts at 6 and, at 60 frames a second, reaches
			// zero after about 360 frames, when clearGiant restores normal size.
			if (giantTimer > 0) {
				giantTimer -= delta;
				if (giantTimer <= 0) {
					clearGiant();
				}
			}
			if (blinkTimer > 0) {
				blinkTimer -= delta;
				if (blinkTimer <= 0) {
					clearBlink();
				}
			}

			if (flashTimer > 0) {
				flashTimer -= delta;
				if (flashTimer <= 0) {
					clearFlash();
				}
			}

			// Jump-down keeps the gravity set by its action; gliding uses 0.2, the net holds the
			// player with 0, and any other status goes back to 1.5 when the scale differs.
			if (body != null) {
				if (!isJumpingDown()) {
					if (this.status == PlayerStatus.gliding) {
						this.body.setGravityScale(glideGravityScale);
					} else if (this.status == PlayerStatus.stopedBySpiderNet) {
						this.body.setGravityScale(0);
					} else if (this.body.getGravityScale() != gravityScale) {
						this.body.setGravityScale(gravityScale);
					}
				}
			}
		}
		contacts.clear();
	}

	@Override
	public void initBody() {
		// Zero friction stops the box from sticking to walls, bullet mode gives continuous
		// collision against fast or thin bodies, and sleeping is disabled so the body keeps being
		// simulated while standing still.
		createBoxBody(getX(), getY(), getWidth(), getHeight());
		fixture.setFriction(0);
		body.setBullet(true);
		fixture.setDensity(fixtureDensity);
		body.resetMassData();
		body.setSleepingAllowed(false);
		this.body.setGravityScale(gravityScale);
	}

	public String toString() {
		return "{Player}";
	}

	/**
	 * Movement state is reset with the body so a later initBody starts from a clean jump count.
	 */
	@Override
	public void destroyBody() {
		super.destroyBody();
		this.jumpState.reset();
	}

	/**
	 * The call is queued as an action so enterPipe runs during act, since Box2D does not allow
	 * bodies to be destroyed or created while the world is stepping.
	 */
	public void schedulePipeEnter() {
		this.addAction(new CallAction() {

			@Override
			public void invoke() {
				enterPipe();
			}
		});
	}

	/**
	 * Starts flash mode, which ignores hits, knocks wheels away and breaks stone blocks; any blink
	 * is cancelled first.
	 */
	public void startShield() {
		clearBlink();
		this.flashTimer = flashDuration;
		AudioPlayer.getInstance().playSound("mfx/mushroom_catch.mp3");
	}

	/**
	 * The blink lasts 3 s and toggles visibility every 0.1 s; the old loop is removed first so two
	 * loops never fight over visibility.
	 */
	public void startBlink(float duration) {
		this.blinkTimer = 3.f;

		this.removeAction(blinkAction);
		blinkAction = Actions
				.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.visible(false),
						Actions.delay(0.1f), Actions.visible(true),
						Actions.delay(0.1f)));

		// Velocity is copied before initBody replaces the body, then restored on the new one.
		Vector2 v = body != null ? new Vector2(body.getLinearVelocity())
				: new Vector2();
		this.initBody();
		this.body.setLinearVelocity(v);
		this.addAction(blinkAction);
	}

	/**
	 * Only monsters reporting isHurt can be landed on. When blinking the player must have been
	 * fully above the monster's top and overlap it horizontally; otherwise a 1-unit tolerance is
	 * allowed, so with the top at 150 a previousY of 149.5 still counts.
	 */
	public boolean isLandingOn(MonsterActor m) {
		if (m.isHurt()) {
			final boolean playerDropping = this.getY() - previousY < 0;

			if (isBlinking()) {
				if (previousY > m.getY() + m.getHeight() && playerDropping) {
					return (getX() > m.getX() && getX() < m.getX()
							+ m.getWidth())
							|| (getX() < m.getX() && getX() + getWidth() > m
									.getX());
				}
			} else {
				if (previousY > m.getY() + m.getHeight() - 1 && playerDropping) {
					return true;
				}
			}
		}
		return false;
	}

	public float getPreviousY() {
		return previousY;
	}

	/**
	 * Decides before any listener runs: players never hit each other, listed stage, bonus, flag
	 * and sign types always collide, unlisted types never do, and enemies and obstacles are
	 * skipped in the pipe.
	 */
	@Override
	public boolean canCollideWith(ContactBody other) {
		boolean mightCollide = true;

		switch (other.getContactType()) {
		case Obstacle:
		case ActiveElem:
			if (inPipe) {
				mightCollide = false;
			}
			break;

		case EnemyMonster:
		case EnemyBullet:
			if (inPipe) {
				mightCollide = false;
			} else {
				MonsterActor m = (MonsterActor) other;
				if (m.isAlive()) {
					if (m.isDead()) {
						mightCollide = false;
					} else if (isBlinking() && !isLandingOn(m)) {
						mightCollide = false;
					}
				} else {
					mightCollide = false;
				}
			}
			break;
		case Player:
			mightCollide = false;
			break;

		case StagePhysic:
		case StageAirLandPhysic:
		case StageWater:
		case StageSlowDownZone:
		case Bonus:
		case FinishFlag:
		case HintSign:
			break;
		default:
			mightCollide = false;
			break;
		}
		return mightCollide;
	}

	private void clearBlink() {
		this.blinkTimer = 0;
		this.removeAction(blinkAction);
		setVisible(true);
	}

	/**
	 * Every animation is reset, not just the current one, because the tinted sprite may have been
	 * swapped out during the flash.
	 */
	private void clearFlash() {
		flashTimer = 0;
		for (int i = 0; i < animations.length; i++) {
			Helpers.setColorRecursive(animations[i], Color.WHITE);
		}
	}

	public boolean isFlashing() {
		return flashTimer > 0;
	}

	public boolean isBlinking() {
		return blinkTimer > 0;
	}

	/**
	 * Ignored while blinking or flashing, so further hits during the blink window do not spend
	 * more lives.
	 */
	public void enterPipe() {
		if (!inPipe && !isBlinking() && !isFlashing()) {
			AudioPlayer.getInstance().playSound("mfx/pipe_enter.mp3");
			// With no extra life left, this is the real exit: the body goes and the player arcs
			// down, then the finish listener runs. Otherwise one unit is spent and the player
			// blinks.
			if (GameState.extraLifeData.getIntValue() <= 0) {
				inPipe = true;
				this.destroyBody();
				this.setOrigin(Align.center);
				animations[currentAnimate.ordinal()].pause(false);
				addAction(Actions.sequence(new ProjectileAction(-10,
						50, -getHeight() - 30), new CallAction() {

					@Override
					public void invoke() {
						if (finishListener != null) {
							finishListener.run();
						}
					}
				}));
			}
			else {
				GameState.extraLifeData.decreaseValue(1);
				startBlink(3);
				this.jumpState.setMovingLeft(false);
			}
		}
	}

	/**
	 * Marks the player as out of play and calls finishListener after 0.5 s.
	 */
	public void exitPipe() {
		inPipe = true;
		this.setOrigin(Align.center);
		addAction(Actions.sequence(Actions.delay(.5f), new CallAction() {

			@Override
			public void invoke() {
				if (finishListener != null) {
					finishListener.run();
				}
			}
		}));
	}

	/**
	 * Clears actions, timers and scale, then writes falling directly so that setStatus sees a
	 * change and is not blocked by a previous deadAnimation, which rebinds the run animation.
	 */
	public void reset() {
		this.clearActions();
		this.inPipe = false;
		this.controlEnabled = true;
		this.jumpState.reset();
		this.setVisible(true);
		this.setScale(1.0f);
		this.setRotation(0);
		this.clearMagnet();
		this.clearFlash();
		this.clearGiant();
		this.status = PlayerStatus.falling;
		this.setStatus(PlayerStatus.runing);
	}

	@Override
	protected void initListeners() {
		contactListeners.add(new TypedContactListener(
				ContactType.StagePhysic) {
			public void onActivate(ContactBody body) {
				// Gravity goes back to the normal 1.5 scale for this contact type.
				Player.this.body.setGravityScale(gravityScale);
			}

			public void onPreSolve(ContactBody body, Contact contact,
					Manifold oldManifold) {
				// Touching solid ground ends a jump-down; leaving jumpingDown resets gravity.
				if (isJumpingDown()) {
					setStatus(PlayerStatus.runing);
				}
			}
		});

		contactListeners.add(new TypedContactListener(
				ContactType.StageAirLandPhysic) {
			@SuppressWarnings("unused")
			public void onBeginContact(ContactBody body, Contact contact) {
				// Rising through a platform while jumping collects it, so preSolve lets the player
				// pass through from below.
				if (jumpState.jumping) {
					collectItem(body);
				}
			}

			@SuppressWarnings("unused")
			public void onPreSolve(ContactBody body, Contact contact,
					Manifold oldManifold) {

				if (collectedItems.contains(body, true)) {
					contact.setEnabled(false);
				} else {
					// A unit normal with no vertical part is a side contact; it is disabled so the
					// player does not catch on platform edges.
					if (oldManifold.getLocalNormal().len() == 1
							&& oldManifold.getLocalNormal().y == 0) {
						contact.setEnabled(false);
						return;
					}
					if (bounceCount > 0) {
						bounceCount = 0;
						collectItem(body);
					}
				}
			}

			@Override
			public void onActivate(ContactBody other) {
				collectedItems.removeValue(other, true);
			}
		});

		contactListeners.add(new TypedContactListener(ContactType.StageWater) {
			@SuppressWarnings("unused")
			public void onBeginContact(ContactBody body, Contact contact) {
				// Falling into water is fatal: deadAnimation locks the status, the jump count is
				// used up and movement stops.
				setStatus(PlayerStatus.deadAnimation);
				Player.this.inPipe = true;
				jumpState.jumpCount = jumpState.jumpLimit;
				jumpState.stopMoving();
				Player.this.dead = true;
				// Z index 0 draws the player behind its siblings, so it appears to sink under the
				// water.
				Player.this.setZIndex(0);
				Group con = getParent();
				Image sp = ActorUtil.loadImage("gfx/shuihua.png");
				con.addActor(sp);
				// The splash starts flat, grows to 1.2 in 0.15 s, then widens to 1.5 while
				// flattening and fading over 0.15 s before it removes itself.
				sp.setScale(0.7f, 0);
				sp.setOrigin(Align.bottom);
				sp.setPosition(Player.this.getX() + Player.this.getWidth() / 2,
						body.getBounds().y + body.getBounds().height,
						Align.bottom);
				sp.addAction(Actions.sequence(
						Actions.scaleTo(1.2f, 1.2f, 0.15f), Actions.parallel(
								Actions.scaleTo(1.5f, 0, 0.15f),
								Actions.fadeOut(0.15f)), Actions.removeActor()));
				AudioPlayer.getInstance().playSound("mfx/splash.mp3");
			}
		});

		contactListeners.add(new TypedContactListener(
				ContactType.StageSlowDownZone) {
			@SuppressWarnings("unused")
			public void onBeginContact(ContactBody body, Contact contact) {
				// Halves the normal speed of 500; onActivate restores it.
				jumpState.moveSpeed = 250;
			}

			@Override
			public void onActivate(ContactBody other) {
				jumpState.moveSpeed = 500;
			}
		});

		contactListeners.add(new TypedContactListener(ContactType.Bonus) {
			@SuppressWarnings("unused")
			public void onBeginContact(ContactBody body, Contact contact) {
				if (body instanceof BonusActor) {
					BonusActor ba = (BonusActor) body;
					ba.collect();
					contact.setEnabled(false);
				}
			}

			@SuppressWarnings("unused")
			public void onPreSolve(ContactBody body, Contact contact,
					Manifold oldManifold) {
				// Bonuses never push the player physically.
				contact.setEnabled(false);
			}
		});

		contactListeners.add(new TypedContactListener(ContactType.ActiveElem) {
			@SuppressWarnings("unused")
			@Override
			public void onBeginContact(ContactBody body, Contact contact) {
				if (body instanceof RollingWheel) {
					RollingWheel wheel = (RollingWheel) body;

					// Giant or flashing players knock the wheel away; blinking ones just pass
					// through it.
					if (giant || isFlashing()) {
						wheel.drop();
						contact.setEnabled(false);
					} else {
						if (isBlinking()) {
							contact.setEnabled(false);
						}
					}
				}
			}

			@SuppressWarnings("unused")
			@Override
			public void onPreSolve(ContactBody body, Contact contact,
					Manifold oldManifold) {
				if (body instanceof RollingWheel) {
					if (isBlinking()) {
						contact.setEnabled(false);
					}
				}
			}
		});

		contactListeners.add(new TypedContactListener(ContactType.Obstacle) {
			@SuppressWarnings("unused")
			public void onBeginContact(ContactBody body, Contact contact) {

				if (isFlashing()) {
					// While flashing, an obstacle contact destroys the block and lets the player
					// pass.
					StoneBlock block = (StoneBlock)body;
					block.addAction(block.new DestroyAction());
					contact.setEnabled(false);
				}
			}
		});

		contactListeners.add(new TypedContactListener(
				ContactType.EnemyMonster) {
			private Array<ContactBody> landedContacts = new Array<ContactBody>();

			public void onBeginContact(ContactBody body, Contact contact) {
				MonsterActor m = (MonsterActor) body;
				if (!m.isDead()) {
					// Monsters already running actions, such as dying, are skipped so one monster
					// is resolved only once.
					if (!m.hasActions()) {
						if (isFlashing()) {
							if (m.getActions().size == 0) {
								m.addAction(m.new DeadBlinkAction());
							}
							holdVelocity();
						} else if (isLandingOn(m)) {
							bounce(800);
							if (m.getActions().size == 0) {
								// Bouncing off a monster both launches the player and starts the
								// monster's death.
								m.addAction(m.new JumpOnDie());
							}
							landedContacts.add(body);
						} else {
							m.killPlayer();
						}
					}
				}
			}

			public void onPreSolve(ContactBody body, Contact contact,
					Manifold oldManifold) {
				// Monster contacts are always disabled; the outcome comes only from
				// onBeginContact.
				contact.setEnabled(false);
			};
		});
	}

	public boolean isJumpingDown() {
		return this.status == PlayerStatus.jumpingDown;
	}

	public void glide() {
		setStatus(PlayerStatus.gliding);
	}

	/**
	 * Freezes the animation of the new status on one frame; the net uses frame 5.
	 */
	public void setStatusFor(PlayerStatus status, int frame) {
		this.setStatus(status);
		int id = this.currentAnimate.ordinal();
		animations[id].pause(false);
		animations[id].setFrame(frame);
	}

	/**
	 * Death without a tumble: the body is removed and the still dead sprite shown, then exitPipe
	 * calls finishListener after 0.5 s.
	 */
	final class DeadAction extends CallAction {
		public void invoke() {
			controlEnabled = false;
			destroyBody();
			setAnimate(Player.PlayerAnimate.dead_stopped);
			dead = true;
			inPipe = true;
			exitPipe();
			AudioPlayer.getInstance().playSound("mfx/dead_block.mp3");
		}
	}

	/**
	 * Guarded so a second call does nothing; the body changes are queued to the next act, and
	 * friction 0.3 lets the tumbling body slow down.
	 */
	public void die() {
		if (this.status != PlayerStatus.deadAnimation) {
			setStatus(PlayerStatus.deadAnimation);
			this.addAction(new CallAction() {

				@Override
				public void invoke() {
					body.setGravityScale(gravityScale);
					controlEnabled = false;
					setAnimate(PlayerAnimate.dead_tumble);
					dead = true;
					inPipe = true;
					fixture.setFriction(0.3f);
					AudioPlayer.getInstance().playSound("mfx/pipe_enter.mp3");
				}
			});
		}
	}

	/**
	 * Giant or flashing players ignore hits; with extra life left the hit goes through enterPipe,
	 * which spends one and blinks, otherwise the player dies.
	 */
	public void onHit() {
		if (!giant && !isFlashing()) {
			if (GameState.extraLifeData.getIntValue() > 0) {
				this.schedulePipeEnter();
			} else {
				die();
			}
		}
	}

	/**
	 * Grows to 1.3 over 0.3 s around the bottom origin so the feet stay on the ground.
	 */
	public void becomeGiant() {
		// Transform is needed for the 1.3 scale to affect children; clearGiant turns it off
		// again.
		this.setTransform(true);
		this.addAction(Actions.scaleTo(1.3f, 1.3f, 0.3f));
		this.setOrigin(Align.bottom);
		this.giant = true;
		giantTimer = giantDuration;
		AudioPlayer.getInstance().playSound("mfx/trampoline_jump.mp3");
	}

	private float giantTimer;

	private void clearGiant() {
		this.setTransform(false);
		this.setScale(1);
		this.setOrigin(Align.bottom);
		giantTimer = 0;
		this.giant = false;
	}

	/**
	 * Turns control off, removes the body on the next act, slides to the vine anchor over 0.3 s,
	 * then swings the vine to 120 degrees over 0.8 s. Switching to falling rebuilds the body
	 * before jump launches the player off the vine.
	 */
	public void attachToVine(VineBall vine) {
		this.setStatus(PlayerStatus.shiningVine);
		vine.showHook();
		this.vine = vine;
		this.controlEnabled = false;
		this.addAction(new CallAction() {

			@Override
			public void invoke() {
				Player.this.destroyBody();
			}
		});
		Vector2 pos = vine.getAnchorPosition();
		this.addAction(Actions.sequence(Actions.moveToAligned(pos.x, pos.y,
				Align.center, 0.3f), new CallAction() {

			@Override
			public void invoke() {
				Player.this.vine.addAction(Actions.sequence(
						Actions.rotateTo(120, 0.8f, Interpolation.sineIn),
						new CallAction() {

							@Override
							public void invoke() {
								Player.this.setStatus(PlayerStatus.falling);
								Player.this.jump();
							}
						}));
			}
		}));
	}

	public void fly() {
		this.setStatus(PlayerStatus.flyingWithBlanket);
	}

	public void hitSpiderNet(final SpawnTrigger trigger) {

		// While flashing the net is torn away at once: a copy of its region flies off and fades,
		// and the player is not stopped.
		if (this.isFlashing()) {
			Image img = new Image(new TextureRegion(trigger.getRegion()));
			getParent().addActor(img);
			img.setPosition(trigger.getX(), trigger.getY()
					+ trigger.getHeight() / 2, Align.center);

			img.addAction(Actions.sequence(
					Actions.parallel(
							Actions.fadeOut(0.4f),
							new ProjectileAction(RandomUtil
									.randomFloat(-5, -10), RandomUtil
									.randomFloat(10, 20), -img.getHeight())),
					Actions.removeActor()));
		} else {
			// Control stays off until enough struggles; jump presses still arrive because jump
			// handles this status before checking control.
			this.setStatusFor(PlayerStatus.stopedBySpiderNet, 5);
			controlEnabled = false;
			netStruggles = 0;
			this.addAction(createVelocityAction(0, 0));
			final Image img = new Image(new TextureRegion(trigger.getRegion()));
			getParent().addActor(img);
			img.setPosition(trigger.getX(), trigger.getY()
					+ trigger.getHeight() / 2, Align.center);

			// The first action waits, finishing only when the status leaves stopedBySpiderNet, and
			// then the net flies off and fades.
			img.addAction(Actions.sequence(new Action() {

				@Override
				public boolean act(float delta) {
					return status != PlayerStatus.stopedBySpiderNet;
				}
			}, Actions.parallel(
					Actions.fadeOut(0.4f),
					new ProjectileAction(RandomUtil.randomFloat(-5, -10),
							RandomUtil.randomFloat(10, 20), -img.getHeight())),
					Actions.removeActor()));
			// Never finishes; each new struggle shakes the net 8 units left and back four times.
			img.addAction(new Action() {

				private int struggles = netStruggles;

				@Override
				public boolean act(float delta) {
					if (struggles != netStruggles) {
						struggles = netStruggles;
						float x = img.getX();
						float y = img.getY();
						img.addAction(Actions.repeat(
								4,
								Actions.sequence(Actions.moveTo(x - 8, y),
										Actions.moveTo(x, y))));
					}
					return false;
				}
			});
		}
	}
}
