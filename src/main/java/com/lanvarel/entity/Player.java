/*
 * Drives a Box2D-bodied player actor. Public input methods such as moveLeft, requestJump,
 * requestUse and requestShoot only set flags, and update(delta) reads them each step to set the
 * body's velocity, add the velocity of the category-2 bodies it stands on, start pipe, vine and
 * teleport transitions, and spawn fireballs. act(delta) runs the timed grow, shrink, power-up and
 * death sequences, which share transformTime and animFrame and keep the level paused through
 * setPendingPaused until they end. Pipe transitions save the fixture's collision mask in
 * savedMaskBits, zero it, slide a drawn offset over time and write the mask back when the exit
 * slide completes. loadProperties needs the animations that onMapLoad creates.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.game.core.GameEvent;

public class Player extends PhysicsEntity {
	public boolean hasAutoExit;
	/**
	 * Input flags set by the public request, move and cancel methods. useRequested, jumpRequested
	 * and jumpReleased are cleared on the update that reads them; climbRequested is cleared only
	 * when a vine is touched.
	 */
	private boolean movingLeft, movingRight, jumpRequested, jumpReleased, useRequested, climbRequested;
	private boolean dying;
	/**
	 * deathTime holds the fall back for 0.5 s. Then deathOffsetY, added to the drawn y, moves at
	 * deathFallSpeed, which starts at 600 px/s and loses 2000 px/s each second, so the sprite
	 * rises about 90 px over 0.3 s before it falls.
	 */
	private float deathTime;
	private float deathOffsetY;
	private float deathFallSpeed;
	/**
	 * Sprite scale and pixel offsets applied in draw. The scale is 1 when small and 1.3846154 when
	 * big, the same two values the grow and shrink steps interpolate between.
	 */
	float scaleX, scaleY, baseOffsetX;
	float offsetY;
	/**
	 * Seconds since the last shrink; hurtFlash turns off once this reaches 2.
	 */
	private float hurtTime;
	// shared timer of the grow, shrink and power-up animations
	private float transformTime;
	/**
	 * Seconds since the last shot. The shoot animation shows while this is below 0.25, and a new
	 * shot is blocked until it reaches 0.3.
	 */
	private float shootTimer;
	/**
	 * Step count of the running timed sequence. The grow and shrink sequences stop at 5 steps and
	 * the power-up flash at 7.
	 */
	private int animFrame;
	/**
	 * slideTime, slideDuration and slideDistance drive the pipe slide. The drawn offset is
	 * slideDistance times the elapsed fraction, or times the remaining fraction when leaving a
	 * pipe.
	 */
	private float slideTime;
	/**
	 * Collision mask saved when a pipe or vine transition sets the mask to 0 so the body passes
	 * through everything. It is written back when the exit slide ends or an intermediate pipe is
	 * reached.
	 */
	private short savedMaskBits;
	private float slideDuration;
	private float slideDistance;
	private float pipeOffsetY;
	private float pipeOffsetX;
	/**
	 * At most one of these is true. Every path that starts a pipe slide sets one and clears the
	 * other, which lets both share slideTime.
	 */
	private boolean slidingHorizontal;
	private boolean slidingVertical;

	private boolean shooting;
	private boolean facingLeft;
	/**
	 * True when no direction is held; update then lets horizontalSpeed decay instead of setting
	 * it.
	 */
	private boolean freeControl = true;
	/**
	 * Category-2 bodies the player is standing on, kept up to date by beginContact and endContact.
	 * An empty list counts as airborne for both animations and jumps.
	 */
	private Array<PhysicsEntity> riders = new Array<PhysicsEntity>();

	/**
	 * Cleared whenever a non-null rider is added.
	 */
	public boolean onPlatform = false;
	/**
	 * Set to 6 after update destroys a nearby block, then lowered by one on each update until it
	 * reaches 0.
	 */
	public int ignoreTicks = 0;

	private boolean big = false ;
	private boolean canShootState = false;
	private boolean gravityBoosted = false ;
	private boolean bouncing = false;
	/**
	 * Shots left. Each shot uses one, addAmmo adds one with no upper limit, and reset restores 2.
	 */
	private int ammo = 2;

	public Vine touchedVine;
	public Exit touchedEntrance;
	/**
	 * Destination entrance of the transition in progress; cleared when the exit slide ends.
	 */
	private Entrance activePipe;

	/**
	 * Upward jump speed in pixels per second, used when boostJump and hasAutoExit are both set.
	 */
	public float boostSpeed=1500;

	/**
	 * Set when a pipe entry starts and cleared when the slide inside the pipe finishes. This keeps
	 * a touched side entrance from restarting the entry every step.
	 */
	private boolean transitioning = false;

	private boolean boostJump;
	private boolean shootRequested;

	private Sprite shellSprite;
	private Sprite frameSprite;
	private float invincibleTime;
	private boolean invincible;

	/**
	 * Sum of the riders' velocities for this step, added to the player's own so it moves with what
	 * it stands on. riderVelY is kept at or below 0.
	 */
	float riderVelX = 0, riderVelY = 0;

	/**
	 * Measured in body units (pixels times level.inverseScale), not pixels.
	 */
	private float horizontalSpeed;
	private boolean hurtFlash = false;

	/**
	 * Visual easing only. slideOffsetX and slideOffsetY start at start minus target and reach 0
	 * after abs(target - start) / 160 seconds; for a 16 px gap that is 0.1 s.
	 */
	private boolean slidingX = false, slidingY = false;
	private float slideTimeX = 0;
	private float slideOffsetX = 0;
	private float slideDurationX = 0;
	private float slideTimeY = 0;
	private float slideOffsetY = 0;
	private float slideDurationY = 0;
	private float slideStartX;
	private float slideTargetX;
	private float slideStartY;
	private float slideTargetY;

	/**
	 * Cleared on teleport and on reset.
	 */
	public Array<Collectible2> touchedSpots = new Array<Collectible2>();

	/**
	 * Big is 1.2 m tall by 0.8 m wide and small is a 0.8 m square; at pixelsPerMeter 32 that is
	 * 38.4 by 25.6 px against 25.6 by 25.6 px. Only bounds and sprite scale change here; callers
	 * rebuild the fixture.
	 */
	private void updateSize() {
		if (big) {
			bounds.height = level.pixelsPerMeter * 1.2f;
			bounds.width = level.pixelsPerMeter * 0.8f;
			offsetY = 10;
			scaleX = scaleY = 1.3846154f;
		} else {
			bounds.height = level.pixelsPerMeter * 0.8f;
			bounds.width = level.pixelsPerMeter * 0.8f;
			offsetY = 10;
			scaleX = scaleY = 1;
		}
	}

	/**
	 * Bonus scenes use a gravity scale of 0.6 and all other scenes 1. Called when a pipe exit ends
	 * and when the sector changes.
	 */
	private void updateGravityScale() {
		if (level.isCurrentSceneBonus()) {
			body.setGravityScale(0.6f);
		} else {
			body.setGravityScale(1);
		}
	}

	/**
	 * Picks the power-up flash sprite from animFrame's parity. It places the sprite without the
	 * pipe, slide-Y or death offsets; draw sets the position again each frame.
	 */
	private void updateSprite() {
		// alternates between the big and the normal sprite
		FrameAnimation anim = animFrame % 2 == 0 ? currentBigAnim : currentAnim;
		frameSprite = anim.getCurrentSprite();
		frameSprite.setScale(scaleX, scaleY);
		frameSprite.setPosition(bounds.x + (bounds.width - frameSprite.getWidth()) / 2 + baseOffsetX + slideOffsetX,
			bounds.y + (bounds.height - frameSprite.getHeight()) / 2 + offsetY);
	}

	/**
	 * With gravity true the player enters the pipe. Input, movement and any pending jump are
	 * dropped, the collision mask is saved and zeroed, the body stops and gravity is off. A slide
	 * of the body height plus 10 px, or of the width sideways, then starts at 40 px/s; a small
	 * player going down at pixelsPerMeter 32 slides 35.6 px in 0.89 s. With gravity false the
	 * player leaves at activePipe and the scene moves there.
	 */
	private void slideThroughPipe(Direction direction, boolean gravity) {
		inPipe = gravity;
		if (gravity) {
			stopMovingLeft();
			stopMovingRight();
			cancelJumpRequest();
			horizontalSpeed=0;
			transitioning = true;
			Fixture fixture = body.getFixtureList().get(0);
			Filter filter = fixture.getFilterData();
			savedMaskBits = filter.maskBits;
			filter.maskBits = 0;
			fixture.setFilterData(filter);
			level.setPendingInput(false);
			body.setLinearVelocity(0, 0);
			body.setGravityScale(0);
			switch (direction) {
			case Down:
				slideDistance = -bounds.height - 10;
				slideDuration = Math.abs(slideDistance) / (8 * 5);
				slidingHorizontal=false;
				slidingVertical=true;
				pipeOffsetY=0;
				pipeOffsetX=0;
				slideTime=0;
				break;
			// Side entries put the body's center at the entrance's middle height. startSlideY then
			// eases the drawn y toward the entrance's bottom edge.
			case Left: {
					slideDistance = -bounds.width;
					slideDuration = Math.abs(slideDistance) / (8 * 5);
					slidingHorizontal=true;
					slidingVertical=false;
					pipeOffsetX=0;
					pipeOffsetY=0;
					slideTime=0;
					Vector2 position = body.getPosition();
					position.y = touchedEntrance.bounds.y + touchedEntrance.bounds.height/2;
					body.setTransform(position.x, position.y*level.inverseScale, 0);
					startSlideY(position.y-touchedEntrance.bounds.height/2);
				}
				break;
			case Right:{
				slideDistance = bounds.width;
				slideDuration = Math.abs(slideDistance) / (8 * 5);
				slidingHorizontal=true;
				slidingVertical=false;
				pipeOffsetX=0;
				pipeOffsetY=0;
				slideTime=0;
				Vector2 position = body.getPosition();
				position.y = touchedEntrance.bounds.y + touchedEntrance.bounds.height/2;
				body.setTransform(position.x, position.y*level.inverseScale, 0);
				startSlideY(position.y-touchedEntrance.bounds.height/2);
			}
			break;
			case Up:
				this.body.setGravityScale(0);
				slideDistance = bounds.height + 10;
				slideDuration = Math.abs(slideDistance) / (8 * 5);
				slidingHorizontal=false;
				slidingVertical=true;
				pipeOffsetY=0;
				pipeOffsetX=0;
				slideTime=0;
				break;
			default:
				break;
			}
		} else {
			activePipe.resetWaiting();
			// A destination marked active by a vine climb spawns a vine decoration at its x and
			// puts the body at its bottom center. The sprite then rises from 5 m below at 80 px/s,
			// which takes 2 s at pixelsPerMeter 32.
			if (activePipe.active) {
				MapObject object = level.popupFactory.obtain();
				object.getProperties().put("x", activePipe.bounds.x);
				object.getProperties().put("y", -level.pixelsPerMeter);
				activePipe.getParent().addActorAt(activePipe.getZIndex(), EntityType.VineDecor.create(object, level));
				body.setTransform((activePipe.bounds.x + activePipe.bounds.width / 2) * level.inverseScale,
					(activePipe.bounds.y + bounds.height / 2) * level.inverseScale, 0);
				slideDistance = -5 * level.pixelsPerMeter;
				slideDuration = Math.abs(slideDistance) / (8 * 10);
				slidingHorizontal=false;
				slidingVertical=true;
				pipeOffsetY=0;
				pipeOffsetX=0;
				slideTime=0;
			} else {
				// Otherwise the body is placed at the pipe mouth for the given direction. The
				// drawn offset starts one body size away and shrinks to 0, so the sprite moves out
				// into the body's real position.
				switch (direction) {
				case Down:
					body.setTransform((activePipe.bounds.x + activePipe.bounds.width / 2) * level.inverseScale,
						(activePipe.bounds.y + activePipe.bounds.height - bounds.height / 2) * level.inverseScale, 0);
					slideDistance = bounds.height + 10;
					slideDuration = Math.abs(slideDistance) / (8 * 5);
					slidingHorizontal=false;
					slidingVertical=true;
					pipeOffsetY=0;
					pipeOffsetX=0;
					slideTime=0;
					break;
				case Left:
					body.setTransform((activePipe.bounds.x + activePipe.bounds.width - bounds.width / 2 - 4) * level.inverseScale,
						(activePipe.bounds.y + activePipe.bounds.height / 2) * level.inverseScale, 0);
					slideDistance = bounds.width + 4;
					slideDuration = Math.abs(slideDistance) / (8 * 5);
					slidingHorizontal=true;
					slidingVertical=false;
					pipeOffsetX=0;
					pipeOffsetY=0;
					slideTime=0;
					break;
				case Right:
					body.setTransform((activePipe.bounds.x + bounds.width / 2 + 4) * level.inverseScale,
						(activePipe.bounds.y + bounds.height / 2) * level.inverseScale, 0);
					slideDistance = -bounds.width - 4;
					slideDuration = Math.abs(slideDistance) / (8 * 5);
					slidingHorizontal=true;
					slidingVertical=false;
					pipeOffsetX=0;
					pipeOffsetY=0;
					slideTime=0;
					break;
				case Up:
					body.setTransform((activePipe.bounds.x + activePipe.bounds.width / 2) * level.inverseScale,
						(activePipe.bounds.y + bounds.height / 2) * level.inverseScale, 0);
					slideDistance = -bounds.height - 10;
					slideDuration = Math.abs(slideDistance) / (8 * 5);
					slidingHorizontal=false;
					slidingVertical=true;
					pipeOffsetY=0;
					pipeOffsetX=0;
					slideTime=0;
					break;
				default:
					break;
				}
			}
			// The camera goes 3.5 m left of the pipe, which is 112 px at pixelsPerMeter 32.
			this.sector = level.sceneIndexAt(activePipe.bounds.x);
			level.changeScene(sector, activePipe.bounds.x - level.pixelsPerMeter * 3.5f);
		}
	}

	/**
	 * Setting jumpReleased makes the next update halve an upward bounce.
	 */
	public void cancelJumpRequest() {
		jumpRequested = false;
		jumpReleased = true;
	}


	/**
	 * Animations are chosen in this order: a shot less than 0.25 s old, then airborne (no riders),
	 * then running when abs(horizontalSpeed) is over 2 in body units, else idle. When airborne in
	 * a bonus scene, the run frames are used tilted 30 degrees. Elsewhere, upward speed picks the
	 * jump frames and zero or downward speed picks the fall frames. Both animations restart only
	 * when the small one changes.
	 */
	public void updateAnimation () {
		Vector2 velocity = body.getLinearVelocity().scl(1 / level.inverseScale);

		FrameAnimation newAnimation;
		FrameAnimation bigAnemation;

		spinAngle = 0;
		if (shooting && shootTimer < 0.25f) {
			newAnimation = bigShootAnim;
			bigAnemation = bigShootAnim;

		} else if (riders.size == 0) {
			if (level.isCurrentSceneBonus()) {
				newAnimation = runAnim;
				bigAnemation = bigRunAnim;
				spinAngle = -30;
			} else {
				newAnimation = velocity.y > 0 ? jumpAnim : fallAnim;
				bigAnemation = velocity.y > 0 ? bigJumpAnim : bigFallAnim;
			}
		} else if (Math.abs(horizontalSpeed) > 2) {
			newAnimation = runAnim;
			bigAnemation = bigRunAnim;
		} else {
			newAnimation = idleAnim;
			bigAnemation = bigIdleAnim;
		}

		if (newAnimation != currentAnim) {
			currentAnim = newAnimation;
			currentAnim.reset();
			currentBigAnim = bigAnemation;
			currentBigAnim.reset();
		}
	}

	private float spinAngle = 0;

	/**
	 * Keeps the current horizontal speed and sets upward speed to 500 px/s, but writes the result
	 * to the body of the player the level holds rather than to this one's.
	 */
	public void bounceUp() {
		Vector2 velocity = body.getLinearVelocity();
		velocity.y = 500 * level.inverseScale;
		level.marioPlayer.body.setLinearVelocity(velocity);
		level.playSound(GameEvent.BOUNCE);
	}

	/**
	 * The old fixture is destroyed and a taller one is built. The body center is raised by half
	 * the height change so the lower edge stays put. Example: with pixelsPerMeter 32, height goes
	 * from 25.6 to 38.4 px, so the center rises 6.4 px. The filter bits 9 and 6 must match those
	 * in createBody.
	 */
	public void grow() {
		if (!big) {
			big = true;

			// The fixture is removed before the size changes and rebuilt at the new size
			// afterwards; the body center keeps its x.
			Fixture fixture = body.getFixtureList().get(0);
			body.destroyFixture(fixture);

			float newHeight = level.pixelsPerMeter * 1.2f;
			float deltaHeight = (newHeight - bounds.height) / 2;
			float savedCenterX = bounds.x + bounds.width / 2f;
			bounds.y += deltaHeight;
			updateSize();
			bounds.x = savedCenterX - bounds.width / 2f;

			Vector2 position = body.getPosition();
			position.y += deltaHeight * level.inverseScale;

			body.setTransform(position, 0);
			// The level stays paused until act finishes the five 0.3 s grow steps, 1.5 s in all.
			level.setPendingPaused(true);
			afterUpdate();
			BodyFactory.createBoxFixture(this, bounds.width, bounds.height, false,
				(short) 9,
				(short) 6);

			growing = true;
			transformTime=0;

		}
	}

	public boolean isBig() {
		return big;
	}

	public boolean canShoot() {
		return canShootState;
	}

	/**
	 * Small players grow. Big players gain shooting along with a seven-step flash at 0.15 s per
	 * step, keeping the level paused for 1.05 s. A player who can already shoot gets nothing.
	 */
	public void powerUp() {
		if (!big) {
			grow();
		} else if (!canShootState) {
			level.setPendingPaused(true);
			canShootState = true;
			updateSprite();
			shootAnimating = true;
			transformTime=0;
			animFrame=0;
		}
	}

	/**
	 * A second call while invincible only restarts the timer. The first call pauses the level and
	 * resumes it through a scene2d action one second later. Invincibility ends in update once
	 * invincibleTime reaches level.viewportMargin.
	 */
	public void becomeInvincible() {
		if (invincible) {
			invincibleTime=0;
		} else {
			invincible=true;
			invincibleTime=0;
			level.setPendingPaused(true);

			addAction(Actions.delay(1, Actions.run(new Runnable() {
				@Override
				public void run () {
					level.setPendingPaused(false);
				}
			})));
		}
	}

	public boolean isInvincible() {
		return invincible;
	}

	public boolean isHurt() {
		return hurtFlash;
	}

	/**
	 * When small, this starts the death sequence as die does, but the body stays active. When big,
	 * it shrinks: shooting is lost and the fixture is rebuilt 0.8 m tall with the bottom edge
	 * kept, so 38.4 to 25.6 px lowers the center by 6.4 px at pixelsPerMeter 32. A 2 s hurt tint
	 * and a 1.5 s shrink sequence then start.
	 */
	public void toggleSize() {
		if (!big) {
			level.setPendingPaused(true);
			level.setPendingInput(false);
			dying = true;
			deathFallSpeed = 600;
			deathTime = 0;
			deathOffsetY = 0;
			level.playSound(GameEvent.DEATH);
		} else {
			canShootState = false;
			big = false;

			Fixture fixture = body.getFixtureList().get(0);
			body.destroyFixture(fixture);

			float newHeight = level.pixelsPerMeter * 0.8f;
			float deltaHeight = (newHeight - bounds.height) / 2;
			float savedCenterX = bounds.x + bounds.width / 2f;
			bounds.y += deltaHeight;
			updateSize();
			bounds.x = savedCenterX - bounds.width / 2f;

			Vector2 position = body.getPosition();
			position.y += deltaHeight * level.inverseScale;

			body.setTransform(position, 0);
			level.setPendingPaused(true);
			afterUpdate();
			BodyFactory.createBoxFixture(this, bounds.width, bounds.height, false,
				(short) 9,
				(short) 6);
			hurtFlash = true;
			hurtTime = 0;
			shrinking=true;
			animFrame=0;
			transformTime=0;


		}
	}

	/**
	 * Acts only while dying, so extra calls do not unpause the level.
	 */
	public void endDeath() {
		if (dying) {
			dying = false;
			level.setPendingPaused(false);
		}
	}

	public void addAmmo() {
		ammo++;
	}

	public boolean isBouncing() {
		return bouncing;
	}

	/**
	 * The bounce off a stomped enemy counts as a jump: releasing jump cuts it short.
	 */
	public void onStompEnemy() {
		bouncing = true;
	}

	/**
	 * Input is off by now; the player stops moving sideways and slides down the pole.
	 */
	public void slideDownFlagpole() {
		horizontalSpeed = 0;
		body.setLinearVelocity(0, Math.min(body.getLinearVelocity().y, 0));
	}

	/**
	 * The body is deactivated so physics no longer moves it. act then plays the rise-and-fall
	 * offset and calls level.onTimeout when it is over.
	 */
	public void die() {
		level.playSound(GameEvent.DEATH);
		body.setActive(false);
		level.setPendingPaused(true);
		level.setPendingInput(false);
		dying = true;
		deathFallSpeed = 600;
		deathTime = 0;
		deathOffsetY = 0;
	}

	@Override
	protected void createBody () {
		super.createBody();
		this.body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, 0, 0, bounds.x, bounds.y, bounds.width,
			bounds.height, false, 1f, false, (short) 9,
			(short) 6);
	}

	@Override
	protected void update (float delta) {
		super.update(delta);

		// Of the blocks reported since the last update, only the one whose body x is closest is
		// destroyed and the rest are dropped. With the player at x 5 and blocks at 4.2 and 5.5,
		// the block at 5.5 is chosen.
		if (nearbyBlocks.size > 0) {
			float minDistance = Float.MAX_VALUE;
			Enemy selected=null;
			float playerX = body.getPosition().x;
			for (int i=0; i <nearbyBlocks.size; i++) {
				Enemy block = nearbyBlocks.get(i);
				float blockX = block.body.getPosition().x;
				if (Math.abs(blockX-playerX)<minDistance) {
					minDistance=Math.abs(blockX-playerX);
					selected=block;
				}
			}
			nearbyBlocks.clear();
			if (selected!=null) {
				selected.markDestroyPending();
				ignoreTicks=6;
			}
		}
		boolean bonusScene = level.isCurrentSceneBonus();
		if (hurtFlash) {
			hurtTime += delta;
			if (hurtTime >= 2) {
				hurtTime = 0;
				hurtFlash = false;
			}
		}
		if (invincible) {
			invincibleTime+=delta;
			if (invincibleTime>=level.viewportMargin) {
				invincible=false;
				invincibleTime=0;
			}
		}

		if (ignoreTicks > 0) {
			ignoreTicks--;
			if (ignoreTicks < 0) {
				ignoreTicks = 0;//SANITY CHECK
			}
		}

		// Rider velocities are summed afresh every step from the riders' bodies.
		riderVelY = 0;
		riderVelX = 0;

		for (int i = 0, n = riders.size; i < n; i++) {
			Vector2 linearVelocity = riders.get(i).body.getLinearVelocity();
			riderVelX += linearVelocity.x;
			riderVelY += linearVelocity.y;
		}
		// Only downward rider motion is passed on, so a rising rider adds nothing to upward speed.
		if (riderVelY > 0) {
			riderVelY = 0;
		}

		Vector2 velocity = body.getLinearVelocity();

		// A bounce ends once the body starts falling; after that, releasing jump no longer cuts
		// speed.
		if (velocity.y < 0) {
			bouncing = false;
		}

		// With no direction held, speed decays by a factor per call, not per second: 0.8 when
		// standing on something and 0.97 in the air. It snaps to 0 below 0.2 px/s. A standing
		// speed of 10 becomes 8, then 6.4.
		if (freeControl) {
			if (horizontalSpeed != 0) {
				if (riders.size > 0) {
					horizontalSpeed *= 0.8f;
				} else {
					horizontalSpeed *= 0.97f;
				}
				if (Math.abs(horizontalSpeed) <= 0.2f * level.inverseScale) {
					horizontalSpeed = 0;
				}
				body.setLinearVelocity(horizontalSpeed + riderVelX, velocity.y + riderVelY);
			} else {
				body.setLinearVelocity(riderVelX, velocity.y + riderVelY);
			}

		} else if (movingLeft) {
			if (touchedVine != null) {
				if (gravityBoosted) {
					body.setGravityScale(1);
					gravityBoosted = false;
				}
			}

			horizontalSpeed = -300 * level.inverseScale;
			if (bonusScene && riders.size > 0) {
				horizontalSpeed *= 0.6f;
			}
			body.setLinearVelocity(horizontalSpeed + riderVelX, velocity.y + riderVelY);
		} else if (movingRight) {
			if (touchedVine != null) {
				if (gravityBoosted) {
					body.setGravityScale(1);
					gravityBoosted = false;
				}
			}
			horizontalSpeed = 300 * level.inverseScale;
			if (bonusScene && riders.size > 0) {
				horizontalSpeed *= 0.6f;
			}
			body.setLinearVelocity(horizontalSpeed + riderVelX, velocity.y + riderVelY);
		}

		// Jumps start only when standing on something or in a bonus scene, at 1500 px/s with
		// boostJump and hasAutoExit, else 550 in bonus scenes and 950 elsewhere. Otherwise the
		// request is used up and only the sound plays, unless the vine branch applies.
		if (jumpRequested) {
			level.playSound(GameEvent.JUMP);
			jumpRequested = false;

			if (riders.size > 0 || bonusScene) {
				body.setLinearVelocity(horizontalSpeed + riderVelX,
					(boostJump && hasAutoExit?boostSpeed:(bonusScene ? 550 : 950)) * level.inverseScale);
				// Lifts are dropped from riders at once so their velocity is not added while the
				// player leaves them. The index steps back after each removal so no entry is
				// skipped.
				for (int i=0; i < riders.size; i++) {
					if (riders.get(i) instanceof Lift) {
						riders.removeIndex(i);
						i--;
					}
				}
				bouncing = true;
			} else if (touchedVine != null) {
				if (gravityBoosted) {
					body.setGravityScale(1);
					gravityBoosted = false;
					body.setLinearVelocity(horizontalSpeed + riderVelX, (bonusScene ? 550 : 950) * level.inverseScale);
				}
			}
		}
		// A release halves upward speed only during a bounce. Vertical rider velocity is not added
		// back here.
		if (jumpReleased) {
			jumpReleased = false;
			if (bouncing && velocity.y > 0) {
				velocity.y *= 0.5f;
				body.setLinearVelocity(horizontalSpeed + riderVelX, velocity.y);
			}
		}
		if (climbRequested && touchedVine != null) {
			climbRequested = false;
			// The first teleport pipe whose pointIn matches touchedVine.pointOut, ignoring case,
			// is used. The slide rises to level.getPipeTopY() at 100 px/s.
			for (int i = 0; i < level.teleportPipes.size; i++) {
				Entrance spot = level.teleportPipes.get(i);
				if (touchedVine.pointOut.equalsIgnoreCase(spot.pointIn)) {
					activePipe=spot;
					activePipe.active=true;
					body.setGravityScale(0);
					level.setPendingInput(false);
					body.setLinearVelocity(0, 0);
					// The offset grows from 0 to the distance from the player's bottom to the pipe
					// top. When it ends, update takes the updating path, which calls
					// slideThroughPipe with gravity false for a non-intermediate pipe, and the
					// active flag set here selects the vine exit.
					slideDistance = level.getPipeTopY() - bounds.y;
					slideDuration = Math.abs(slideDistance) / (8 * 12.5f);
					slidingHorizontal = false;
					slidingVertical = true;
					inPipe = true;
					pipeOffsetY = 0;
					pipeOffsetX = 0;
					slideTime = 0;
					Fixture fixture = body.getFixtureList().get(0);
					Filter filter = fixture.getFilterData();
					savedMaskBits = filter.maskBits;
					filter.maskBits = 0;
					fixture.setFilterData(filter);
					break;
				}
			}
		}
		boolean updating=false;
		// Use enters a warp-zone pipe, recorded in pendingPipe, or a downward pipe that has a
		// target. Use with no entrance but something underfoot only plays a sound.
		if (useRequested) {
			useRequested = false;
			if (touchedEntrance != null) {
				level.playSound(GameEvent.PIPE);
				if (touchedEntrance.warpZone) {
					pendingPipe = touchedEntrance;
					slideThroughPipe(Direction.Down, true);
				} else if (!touchedEntrance.fallingBar) {
					activePipe = touchedEntrance.findTarget(this);
					if (activePipe != null) {
						if (touchedEntrance.direction == Direction.Down) {
							slideThroughPipe(Direction.Down, true);
						}
					}
				}
			} else if (riders.size > 0) {
				level.playSound(GameEvent.USE);
			}
		}
		if (touchedEntrance != null) {
			// A falling-bar entrance with a target skips the entry slide and goes straight to the
			// exit logic below.
			if (touchedEntrance.fallingBar) {
				activePipe = touchedEntrance.findTarget(this);
				updating = activePipe != null;
			} else if (touchedEntrance.teleport) {
				Entrance found = touchedEntrance.findTarget(this);
				if (found != null) {
					Vector2 pipePosition = body.getPosition().scl(1 / level.inverseScale);
					float deltaX = pipePosition.x - touchedEntrance.bounds.x;
					float deltaY = pipePosition.y - touchedEntrance.bounds.y;
					float afterX = found.bounds.x + deltaX;
					float afterY = found.bounds.y + deltaY;
					body.setTransform(afterX * level.inverseScale, afterY * level.inverseScale, 0);
					this.sector = level.sceneIndexAt(found.bounds.x);
					level.changeScene(sector, found.bounds.x - touchedEntrance.bounds.x + level.getCameraX());
					touchedEntrance = null;
					touchedSpots.clear();
				}
			} else if (touchedEntrance.direction != Direction.Down && !transitioning) {
				activePipe = touchedEntrance.findTarget(this);
				if (activePipe != null) {
					slideThroughPipe(touchedEntrance.direction, true);
				}
			}
		}
		// The factor 64 sets the threshold at 1/64 in body units, so a speed that has decayed near
		// 0 keeps the last facing.
		if (horizontalSpeed * 64 > 1) {
			facingLeft = false;
		} else if (horizontalSpeed * 64 < -1) {
			facingLeft = true;
		}
		// shootRequested stays set when a shot is blocked, so it fires once the cooldown ends,
		// provided shooting is still allowed and ammo remains.
		if (shootRequested && !shooting && canShootState && ammo > 0) {
			level.playSound(GameEvent.SHOOT);
			shootRequested = false;
			ammo--;
			// The body center in pixels minus half the size gives the lower-left corner. The 16 px
			// fireball spawns at the facing edge, 20 px below the top, at the player's z index.
			Vector2 position = body.getPosition().scl(1 / level.inverseScale).sub(bounds.width / 2, bounds.height / 2);
			MapObject object = level.popupFactory.obtain();
			MapProperties properties = object.getProperties();
			properties.put("x", facingLeft ? (position.x) : (position.x + bounds.width - 16));
			properties.put("y", position.y + bounds.height - 20);
			properties.put("width", 16f);
			properties.put("height", 16f);
			properties.put("faceRight", !facingLeft);
			int zIndex = getZIndex();
			Fireball bullet = (Fireball) EntityType.Bullet.create(object, level);
			getParent().addActorAt(zIndex, bullet);
			shooting = true;
			shootTimer = 0;
		} else if (shooting) {
			shootTimer += delta;
			if (shootTimer >= 0.3f) {
				shootTimer = 0;
				shooting = false;
			}
		}

		updateAnimation();
		// The startSlideX and startSlideY offsets reach exactly 0 when their time runs out.
		if (slidingX) {
			slideTimeX += delta;
			if (slideTimeX >= slideDurationX) {
				slideTimeX = 0;
				slidingX = false;
				slideOffsetX = 0;
			} else {
				float progress = slideTimeX / slideDurationX;
				float targetOffset = slideTargetX-slideStartX;
				slideOffsetX = -targetOffset * (1 - progress);
			}
		}
		if (slidingY) {
			slideTimeY += delta;
			if (slideTimeY >= slideDurationY) {
				slideTimeY = 0;
				slidingY = false;
				slideOffsetY = 0;
			} else {
				float progress = slideTimeY / slideDurationY;
				float targetOffset = slideTargetY-slideStartY;
				slideOffsetY = -targetOffset * (1 - progress);
			}
		}

		//slides through pipe
		if (slidingHorizontal) {
			slideTime += delta;
			if (slideTime >= slideDuration) {
				slideTime = 0;
				slidingHorizontal = false;
				// When an exit finishes, input and gravity come back, the body gets a 10 px/s push
				// in the pipe's direction, activePipe is cleared and the saved mask is restored.
				// When an entry finishes, the updating path below handles the exit.
				if (!inPipe) {
					level.setPendingInput(true);
					updateGravityScale();
					pipeOffsetX=0;
					if (activePipe.direction == Direction.Left) {
						body.setLinearVelocity(-10 * level.inverseScale, 0);
					} else if (activePipe.direction == Direction.Right) {
						body.setLinearVelocity(10 * level.inverseScale, 0);
					} else if (activePipe.direction == Direction.Down) {
						body.setLinearVelocity(0, -10 * level.inverseScale);
					}

					activePipe = null;
					Fixture fixture = body.getFixtureList().get(0);
					Filter filter = fixture.getFilterData();
					filter.maskBits = savedMaskBits;
					fixture.setFilterData(filter);
				} else {
					updating=true;
				}
			} else {
				// Entering grows the offset from 0 to slideDistance; leaving shrinks it from
				// slideDistance to 0.
				if (inPipe) {
					pipeOffsetX = slideDistance * slideTime / slideDuration;
				} else {
					pipeOffsetX = slideDistance * (1 - slideTime / slideDuration);
				}
			}
		}
		//slides through pipe
		if (slidingVertical) {
			slideTime += delta;
			if (slideTime >= slideDuration) {
				slideTime = 0;
				slidingVertical = false;
				if (!inPipe) {
					level.setPendingInput(true);
					updateGravityScale();
					if (activePipe.direction == Direction.Left) {
						body.setLinearVelocity(-10 * level.inverseScale, 0);
					} else if (activePipe.direction == Direction.Right) {
						body.setLinearVelocity(10 * level.inverseScale, 0);
					} else if (activePipe.direction == Direction.Down) {
						body.setLinearVelocity(0, -10 * level.inverseScale);
					}
					pipeOffsetY=0;

					activePipe = null;
					Fixture fixture = body.getFixtureList().get(0);
					Filter filter = fixture.getFilterData();
					filter.maskBits = savedMaskBits;
					fixture.setFilterData(filter);
				} else {
					updating=true;
				}
			} else {
				if (inPipe) {
					pipeOffsetY = slideDistance * slideTime / slideDuration;
				} else {
					pipeOffsetY = slideDistance * (1 - slideTime / slideDuration);
				}
			}
		}

		// Reached when an entry slide ends or a falling bar is touched. A warp zone hands its
		// mapIndex to the level. An intermediate pipe drops the player from its top with
		// collisions and input back on. Any other target starts the exit slide.
		if (updating) {
			if (pendingPipe != null) {
				if (pendingPipe.warpZone) {
					level.notifyWarpZone(pendingPipe.mapIndex);
					pendingPipe = null;
				}
			} else {
				if (activePipe.intermediate) {
					//continue to the next
					body.setTransform((activePipe.bounds.x + activePipe.bounds.width / 2) * level.inverseScale,
						(activePipe.bounds.y + activePipe.bounds.height - bounds.height / 2) * level.inverseScale, 0);
					horizontalSpeed=0;
				body.setLinearVelocity(0, -10 * level.inverseScale);
					this.sector = level.sceneIndexAt(activePipe.bounds.x);
					level.changeScene(sector, activePipe.bounds.x - level.pixelsPerMeter * 3.5f);
					updateGravityScale();
					level.setPendingInput(true);
					pipeOffsetY = 0;
					pipeOffsetX = 0;
					body.setGravityScale(1);
					Fixture fixture = body.getFixtureList().get(0);
					Filter filter = fixture.getFilterData();
					filter.maskBits = savedMaskBits;
					fixture.setFilterData(filter);
				} else {
					slideThroughPipe(activePipe.direction, false);
				}
			}
			// Cleared so side entrances can start again.
			transitioning = false;
		}

		// Both animations advance every update. The drawn frame comes from the big set whenever
		// shooting is allowed, else from the small set.
		currentAnim.update(delta);
		currentBigAnim.update(delta);
		frameSprite = canShootState?currentBigAnim.getCurrentSprite(): currentAnim.getCurrentSprite();
	}

	private FrameAnimation idleAnim, runAnim, jumpAnim, fallAnim, bigIdleAnim, bigRunAnim, bigJumpAnim,
		bigFallAnim, bigShootAnim, deathAnim, bigHurtAnim, hurtAnim;
	private FrameAnimation currentAnim, currentBigAnim;

	private Exit pendingPipe;


	@Override
	protected void onMapLoad (MapObject object, LevelScene scene) {
		super.onMapLoad(object, scene);

		idleAnim = new FrameAnimation("player_anim_0", scene.atlas, 0.1f, 1);
		runAnim = new FrameAnimation("player_anim_1", scene.atlas, 1 / 15f, 1);
		jumpAnim = new FrameAnimation("player_anim_2", scene.atlas, 0.1f, 0);
		fallAnim = new FrameAnimation("player_anim_3", scene.atlas, 0.1f, 0);
		bigIdleAnim = new FrameAnimation("player2_anim_0", scene.atlas, 0.1f, 1);
		bigRunAnim = new FrameAnimation("player2_anim_1", scene.atlas, 1 / 15f, 1);
		bigJumpAnim = new FrameAnimation("player2_anim_2", scene.atlas, 0.1f, 0);
		bigFallAnim = new FrameAnimation("player2_anim_3", scene.atlas, 0.1f, 0);
		bigShootAnim = new FrameAnimation("player2_anim_4", scene.atlas, 0.1f, 0);
		bigHurtAnim = new FrameAnimation("player2_anim_5", scene.atlas, 0.1f, 1);

		hurtAnim = new FrameAnimation("player_anim_5", scene.atlas, 0.1f, 1);
		deathAnim =new FrameAnimation("dead_eff_anim_0", scene.atlas, 1 / 15f, 0);

		shellSprite=scene.atlas.createSprite("shell");
	}


	@Override
	public boolean isStatic () {
		return true;
	}

	/**
	 * An identity check keeps each rider listed once. onPlatform is cleared for any non-null
	 * rider, even one already listed.
	 */
	public void addRider(PhysicsEntity rider) {
		if (!riders.contains(rider, true)) {
			riders.add(rider);
		}
		if (rider !=null) {
			onPlatform = false;
		}
	}

	@Override
	public void beginContact (PhysicsEntity entityA, PhysicsEntity entityB, Contact contact) {
		super.beginContact(entityA, entityB, contact);
		short categoryBits1 = contact.getFixtureA().getFilterData().categoryBits;
		short categoryBits2 = contact.getFixtureB().getFilterData().categoryBits;
		Vector2 normal = contact.getWorldManifold().getNormal();
		if (entityA == this && CollisionFilter.matches((short) 2, categoryBits2)) {
			if (MathUtils.isEqual(normal.y, -1, 0.001f)) {
				addRider(entityB);
			}
		} else if (entityB == this && CollisionFilter.matches((short) 2,
			categoryBits1) && MathUtils.isEqual(normal.y, 1, 0.001f)) {
			addRider(entityA);
		}
	}

	public Array<Enemy> nearbyBlocks = new Array<Enemy>();

	/**
	 * Blocks gathered here are handled and cleared by the next update.
	 */
	public void addNearbyBlock (Enemy block) {
		if (!nearbyBlocks.contains(block, true)) {
			nearbyBlocks.add(block);
		}
	}

	/**
	 * Queues a jump; the boost selects boostSpeed only if hasAutoExit is also set.
	 */
	public void setBoostJump(boolean boost) {
		jumpRequested = true;
		this.boostJump=boost;
	}

	private boolean shootAnimating=false;

	@Override
	public void act (float delta) {
		super.act(delta);
		if (shootAnimating) {
			transformTime += delta;
			if (transformTime >= 0.15f) {
				updateSprite();
				animFrame++;
				transformTime=0;
				if (animFrame==7) {
					level.setPendingPaused(false);
					shootAnimating = false;
					animFrame=0;
					transformTime=0;
				}
			}
		}
		if (growing) {
			transformTime += delta;
			if (transformTime>=0.3f) {
				transformTime=0;
				animFrame ++;
				scaleX = scaleY = animFrame % 2 == 1? 1.3846154f :1;
				if (animFrame==5) {
					transformTime=0;
					growing=false;
					animFrame=0;
					level.setPendingPaused(false);
				}
			} else {
				float progress = transformTime/0.3f;
				if (animFrame % 2 == 1) {
					scaleY = scaleX = 1.3846154f - progress * 0.38461542f;
				} else {
					scaleY = scaleX = progress * 0.38461542f + 1;

				}
			}
		}
		if (shrinking) {
			transformTime += delta;
			if (transformTime >= 0.3f) {
				transformTime = 0;
				animFrame++;
				scaleY = scaleX = animFrame % 2 == 1 ?  1: 1.3846154f;
				if (animFrame == 5) {
					transformTime = 0;
					shrinking = false;
					animFrame = 0;
					level.setPendingPaused(false);
				}
			} else{
				float progress = transformTime/0.3f;
				if (animFrame % 2 == 1) {
					scaleY = scaleX = progress * 0.38461542f + 1;
				} else {
					scaleY = scaleX = 1.3846154f - progress * 0.38461542f;

				}
			}
		}

		// After a 0.5 s still phase, the offset moves by speed times delta and speed drops by 2000
		// per second. The sequence ends when the offset bounds lie wholly below y 0, and
		// level.onTimeout then runs.
		if (dying) {
			deathTime += delta;
			if (deathTime >= 0.5f) {
				deathOffsetY += deathFallSpeed * delta;
				deathFallSpeed -= 2000 * delta;
				if (deathOffsetY < -bounds.y - bounds.height * 1.6f) {
					dying = false;
					level.onTimeout();
				}
			}
		}
	}

	@Override
	protected void checkBounds () {
		if (bounds.y < -level.pixelsPerMeter / 2) {
			body.setActive(false);//disable
			level.setPendingPaused(true);
			level.setPendingInput(false);
			dying = true;
			deathFallSpeed = 600;
			deathTime = 0;
			deathOffsetY = 0;
		}

	}


	/**
	 * Clearing freeControl makes update apply the fixed walking speed; moving right is dropped.
	 */
	public void moveLeft() {
		movingLeft = true;
		movingRight = false;
		freeControl = false;
	}

	public void startSlideX(float targetPositionX) {
		slidingX=true;
		this.slideStartX =bounds.x;
		this.slideTargetX=targetPositionX;
		slideTimeX=0;
		slideDurationX = Math.abs(this.slideTargetX -slideStartX)/160f;
	}
	public void startSlideY(float targetPositionY) {
		slidingY=true;
		this.slideStartY=bounds.y;
		this.slideTargetY=targetPositionY;
		slideTimeY=0;
		slideDurationY = Math.abs(this.slideTargetY -slideStartY)/160f;
	}
	@Override
	public void endContact (PhysicsEntity entityA, PhysicsEntity entityB, Contact contact) {
		super.endContact(entityA, entityB, contact);
		short categoryBits1 = contact.getFixtureA().getFilterData().categoryBits;
		short categoryBits2 = contact.getFixtureB().getFilterData().categoryBits;
		if (CollisionFilter.matches((short) 2, categoryBits1) && entityB == this) {
			riders.removeValue(entityA, true);
		} else if (CollisionFilter.matches((short) 2, categoryBits2) && entityA == this) {
			riders.removeValue(entityB, true);
		}
	}

	private boolean inPipe;
	private boolean growing;
	private boolean shrinking;

	@Override
	protected void loadProperties (MapObject object, LevelScene scene) {
		super.loadProperties(object, scene);

		bounds.width = bounds.height = scene.pixelsPerMeter;
		MapProperties properties = object.getProperties();
		bounds.x = properties.get("x", float.class);
		bounds.y = properties.get("y", float.class);
		currentAnim = idleAnim;
		currentBigAnim=bigIdleAnim;
		frameSprite = currentAnim.getCurrentSprite();
		big = properties.get("isBig", false, boolean.class);
		canShootState = properties.get("canShoot", false, boolean.class);

		updateSize();
		dying=false;
		syncBounds();

		idleAnim.reset();
		runAnim.reset();
		jumpAnim.reset();
		fallAnim.reset();
		hurtAnim.reset();
		bigIdleAnim.reset();
		bigRunAnim.reset();
		bigJumpAnim.reset();
		bigHurtAnim.reset();
		bigFallAnim.reset();
		deathAnim.reset();
	}

	/**
	 * Also sets freeControl, so a held direction stops driving speed.
	 */
	public void requestUse() {
		useRequested = true;
		freeControl = true;
	}

	public void moveRight() {
		movingLeft = false;
		movingRight = true;
		freeControl = false;
	}

	@Override
	public void draw (Batch batch, float delta) {
		super.draw(batch, delta);
		frameSprite.setScale(scaleX, scaleY);
		if (!invincible && hurtFlash) {
			frameSprite.setColor(0.8f, 0.5f, 0.5f, 1);
		} else {
			frameSprite.setColor(1, 1, 1, 1);
		}
		frameSprite.setPosition(bounds.x + (bounds.width - frameSprite.getWidth()) / 2 + baseOffsetX + slideOffsetX + pipeOffsetX,
			bounds.y + (bounds.height - frameSprite.getHeight()) / 2 + offsetY + deathOffsetY + pipeOffsetY+slideOffsetY);

		if (facingLeft) {
			frameSprite.flip(true, false);
		}
		float targetAngle = facingLeft ? -spinAngle : spinAngle;
		if (frameSprite.getRotation() != targetAngle) {
			frameSprite.setRotation(targetAngle);
		}
		frameSprite.draw(batch, delta);
		if (facingLeft) {
			frameSprite.flip(true, false);
		}
		if (invincible) {
			shellSprite.setPosition(frameSprite.getX()+(frameSprite.getWidth()-shellSprite.getWidth())/2, frameSprite.getY()+(frameSprite.getHeight()-shellSprite.getHeight())/2);
			if (big) {
				shellSprite.setScale(1.2f+MathUtils.sin(invincibleTime*3)*0.1f);
			} else {
				shellSprite.setScale(0.9f+MathUtils.sin(invincibleTime*3)*0.1f);
			}
			shellSprite.draw(batch, delta);
		}
	}

	public void cancelUse() {
		useRequested = false;
	}

	@Override
	public void reset () {
		super.reset();
		riders.clear();
		touchedSpots.clear();
		nearbyBlocks.clear();
		pendingPipe=null;
		climbRequested = false;
		useRequested = false;
		jumpReleased = false;
		jumpRequested = false;
		movingRight = false;
		movingLeft = false;
		freeControl = false;
		onPlatform = false;
		ignoreTicks = 0;
		big = false;
		canShootState = false;
		touchedEntrance = null;
		activePipe=null;
		touchedVine = null;
		gravityBoosted = false;
		hasAutoExit = false;
		bouncing = false;
		ammo = 2;
		horizontalSpeed = 0;
		riderVelX = 0;
		riderVelY = 0;
		transitioning = false;
		dying = false;
		deathTime = 0;
		deathOffsetY = 0;
		deathFallSpeed = 0;
		hurtFlash = false;
		hurtTime = 0;
		pipeOffsetY =0;
		pipeOffsetX =0;
		growing=false;
		shrinking=false;
		shootAnimating=false;
		transformTime=0;
		slidingX=false;
		slideTargetX = 0;
		slideStartX = 0;
		slideTimeX = 0;
		slideOffsetX =0;
		slideDurationX = 0;
		slidingY=false;
		slideTargetY = 0;
		slideStartY = 0;
		slideTimeY = 0;
		slideOffsetY =0;
		slideDurationY = 0;
		invincible =false;
		invincibleTime=0;
		animFrame = 0;
		shootTimer = 0;
		shooting = false;
		facingLeft = false;
		slidingVertical = false;
		slidingHorizontal = false;
		slideTime = 0;
		slideDuration = 0;
		slideDistance = 0;
		inPipe = false;
		boostJump = false;
		shootRequested = false;
	}

	@Override
	protected void updateSector () {
		super.updateSector();
		level.changeScene(this.sector, -1);
		updateGravityScale();
	}

	@Override
	protected void afterUpdate () {
		super.afterUpdate();
		if (level.isCurrentSceneBonus()) {
			if (bounds.y >= level.pixelsPerMeter * 12) {
				body.setGravityScale(4f);
			} else {
				if (body.getGravityScale() > 1) {
					body.setGravityScale(0.6f);
				}
			}
		}
	}

	/**
	 * Frees horizontal control as requestUse does; the climb is acted on only while a vine is
	 * touched.
	 */
	public void requestClimb () {
		this.climbRequested = true;
		this.freeControl = true;
	}

	public void cancelClimb () {
		this.climbRequested = false;
	}

	public void stopMovingRight () {
		this.movingRight = false;
		this.freeControl = true;
	}

	public void stopMovingLeft () {
		this.movingLeft = false;
		this.freeControl = true;
	}

	public void requestShoot () {
		this.shootRequested = true;
	}

	public void cancelShoot () {
		this.shootRequested = false;
	}

	/**
	 * Always a boosted request; setBoostJump lets callers choose.
	 */
	public void requestJump () {
		this.jumpRequested=true;
		this.boostJump = true;
	}
}
