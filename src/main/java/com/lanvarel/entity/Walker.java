/*
 * An enemy animated through a Spriter player: it walks in short random bursts kept near its spawn
 * x, jumps at random intervals, and attacks on a timer. update runs the timers and sets the
 * animation name. When an attack animation finishes, the animationFinished callback throws either
 * a lava shot or a hammer aimed at the player. onMapLoad must build the animator before
 * loadProperties runs, because loadProperties configures it.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class Walker extends Enemy implements com.brashmonkey.spriter.Player.PlayerListener {

	private com.brashmonkey.spriter.Player animator;
	private com.brashmonkey.spriter.LibGdxDrawer renderer;
	private com.brashmonkey.spriter.LibGdxLoader loader;
	com.brashmonkey.spriter.Data spriterData;

	private float speed;
	private float shootTimeMin;
	private float shootTimeMax;
	private float jumpTimeMin;
	private float jumpTimeMax;

	private boolean attacking = false;
	private boolean useSecondAttack = false;
	/**
	 * Counts updates so the animator advances on only a quarter of them.
	 */
	int frameCounter = 0;
	private String currentAnimation;
	private boolean canShoot;

	private float moveSpeed;
	private float walkTimer;
	private float walkDuration;
	private float jumpTimer;
	private float jumpInterval;
	private float shootTimer;
	private float shootInterval;
	/**
	 * The pixel x of the body centre at load time; it anchors the walking range in update.
	 */
	private float spawnX;

	private float idleTime;
	private float startDelay;
	
	public Walker() {
	}

	/**
	 * The lava shot starts at the left edge and half height of the bounds, and flies left at 300
	 * px/s with no gravity. addActorBefore puts it earlier in the parent's draw order than this
	 * walker.
	 */
	private void spawnLava() {
		MapObject lavaShot = level.popupFactory.obtain();
		MapProperties properties = lavaShot.getProperties();
		properties.put("x", bounds.x);
		properties.put("y", bounds.y + bounds.height / 2);

		// "Lava" specific
		properties.put("bCanDestroyByBullet", false);
		properties.put("fVelocityX", -300f);
		properties.put("fVelocityY", 0f);
		properties.put("bNoGravity", true);
		GameObject go = EntityType.Lava.create(lavaShot, level);
		getParent().addActorBefore(this, go);

	}

	/**
	 * Solves a ballistic arc that first rises 4 units and then falls to the player's centre.
	 * Gravity and height are in pixels because pixelsPerMeter scales them.
	 */
	private void spawnHammer() {
		MapObject hammer = level.popupFactory.obtain();
		MapProperties properties = hammer.getProperties();
		properties.put("x", bounds.x);
		properties.put("y", bounds.y);

		float marioX = level.marioPlayer.bounds.x + level.marioPlayer.bounds.width / 2;
		float marioY = level.marioPlayer.bounds.y + level.marioPlayer.bounds.height / 2;

		float dx = marioX - bounds.x - bounds.width / 2;
		float dy = marioY - bounds.y - bounds.height / 2;

		// MathUtils.random(int, int) is inclusive, so the target x is shifted by -2 to 2 whole
		// units.
		dx += MathUtils.random(-2, 2) * level.pixelsPerMeter;

		float gravity = 25 * level.pixelsPerMeter;
		float height = 4 * level.pixelsPerMeter;
		// A negative value means the target lies above the apex height, which the arc cannot
		// reach, so nothing is thrown.
		float disc = 2 * gravity * height - 2 * gravity * dy;

		if (disc < 0)
			return;

		float vy = (float) Math.sqrt(2 * gravity * height);

		// Rise time plus the time to fall from the apex to dy. Example in units: g = 25 and h = 4
		// give vy = sqrt(200) ≈ 14.14; with dy = 0, t ≈ 2 * 14.14 / 25 ≈ 1.13 s.
		float t = (float) ((Math.sqrt(2 * gravity * height) + Math.sqrt(height * (2 * gravity) - dy * (2 * gravity))) / gravity);

		if (MathUtils.isEqual(t, 0, 0.001f))
			return;

		float vx = dx / t;
		
		// "Hammer" specific
		properties.put("bCanDestroyByBullet", false);
		properties.put("fVelocityX", vx);
		properties.put("fVelocityY", vy);
		properties.put("skin", "hammer2");
		GameObject go = EntityType.Hammer.create(hammer, level);
		getParent().addActorBefore(this, go);
	}

	// ==================================================================//
	// PHYSICS ENGINE & TIME HANDLING //
	// ==================================================================//

	@Override
	protected void createBody() {
		body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, 0, 0, bounds.x, bounds.y, bounds.width, bounds.height, false, 1f, false, (short) 1, (short) 2);

		BodyFactory.createBoxFixture(this, bounds.width, bounds.height, true, (short) 2052, (short) 1032);
	}

	@Override
	protected void update(float delta) {
		super.update(delta);
		// While off screen only the base update runs, so the timers and the animation pause.
		if (!isOnScreen())
			return;

		// body position in pixels (64 pixels per body unit)
		Vector2 p = body.getPosition().scl(64f);

		Vector2 v = body.getLinearVelocity();

		walkTimer += delta;
		if (walkTimer >= walkDuration) {
			walkTimer = 0;
			walkDuration = MathUtils.random(0.3f, 0.8f);
			// The inclusive int random yields -1, 0 or 1, which means walk left, stand idle or
			// walk right at speed.
			moveSpeed = MathUtils.random(-1, 1) * speed;
		} else {
			// A leash keeps the walker between two units left and half a unit right of spawnX by
			// forcing the opposite direction and restarting the burst.
			if (p.x > spawnX + level.pixelsPerMeter / 2) {
				walkTimer = 0;
				walkDuration = MathUtils.random(0.3f, 0.8f);
				moveSpeed = -speed;
			} else if (p.x < spawnX - level.pixelsPerMeter * 2) {
				walkTimer = 0;
				walkDuration = MathUtils.random(0.3f, 0.8f);
				moveSpeed = speed;
			}
		}

		jumpTimer += delta;
		if (jumpTimer >= jumpInterval) {
			jumpInterval = MathUtils.random(jumpTimeMin, jumpTimeMax);
			jumpTimer = 0;
			// 600 px/s converted by 1/64 gives 9.375 body units per second of upward velocity.
			v.y = 600 * 0.015625f;
		}

		shootTimer += delta;
		// shootTimer starts equal to shootInterval, so the first on-screen update starts an attack
		// at once.
		if (shootTimer >= shootInterval) {
			shootTimer = 0;
			shootInterval = MathUtils.random(shootTimeMin, shootTimeMax);
			attacking = true;
			// Without bCanShoot every attack is the second one, so only lava is thrown.
			if (canShoot) {
				useSecondAttack = MathUtils.randomBoolean();
			} else {
				useSecondAttack  = true;
			}
		}

		String animationName;
		if (attacking) {
			if (useSecondAttack)
				animationName = "Attack-2";
			else
				animationName = "Attack-1";
		} else {
			if (moveSpeed == 0)
				animationName = "Idle";
			else
				animationName = "Walk";
		}

		// pixels to body units
		body.setLinearVelocity(moveSpeed * 0.015625f, v.y);
		// The animation is only reset when its name changes, so a running animation is not
		// restarted every frame.
		if (!currentAnimation.equalsIgnoreCase(animationName)) {
			animator.setAnimation(animationName);
			currentAnimation = animationName;
		}

		frameCounter++;
		// animator.update() runs only on every fourth update.
		if (frameCounter % 4 == 0) {
			animator.update();

		}
	}

	@Override
	public void animationFinished(com.brashmonkey.spriter.Animation animation) {
		// Only the first finish of an attack while attacking is set spawns a projectile. Clearing
		// the flag lets the next update switch back to Idle or Walk.
		if (animation.name.startsWith("Attack")) {
			if (attacking) {
				attacking = false;
				if (useSecondAttack)
					spawnLava();
				else
					spawnHammer();
			}
		}
	}

	// ==================================================================//
	// RENDERING ENGINE //
	// ==================================================================//
	@Override
	public void animationChanged(com.brashmonkey.spriter.Animation previousAnimation, com.brashmonkey.spriter.Animation nextAnimation) {
	}

	@Override
	public void preProcess(com.brashmonkey.spriter.Player animatorRef) {
	}

	@Override
	public void postProcess(com.brashmonkey.spriter.Player animatorRef) {
	}

	@Override
	public void mainlineKeyChanged(com.brashmonkey.spriter.Mainline.Key previousKey, com.brashmonkey.spriter.Mainline.Key nextKey) {
	}

	@Override
	protected void onMapLoad(MapObject mapObject, LevelScene level) {
		super.onMapLoad(mapObject, level);
		spriterData = level.assets.get("data/graphics/spriter/animations.scml", com.brashmonkey.spriter.Data.class);
		loader = new com.brashmonkey.spriter.LibGdxLoader(spriterData, level.atlas, "b1-");
		loader.load("");
		renderer = new com.brashmonkey.spriter.LibGdxDrawer(loader, null);
		animator = new com.brashmonkey.spriter.Player(spriterData.getEntity(0));
		animator.speed = 1;

	}

	@Override
	protected void loadProperties(MapObject mapObject, LevelScene level) {
		super.loadProperties(mapObject, level);
		MapProperties properties = mapObject.getProperties();
		canShoot = properties.get("bCanShoot", false, boolean.class);
		bounds.x = properties.get("x", float.class);
		bounds.y = properties.get("y", float.class);
		speed = properties.get("fSpeed", 120f, float.class);
		shootTimeMin = properties.get("fminShootTime", 1f, float.class);
		shootTimeMax = properties.get("fmaxShootTime", 2.5f, float.class);
		jumpTimeMin = properties.get("fminJumpTime", 2f, float.class);
		jumpTimeMax = properties.get("fmaxJumpTime", 5f, float.class);

		bounds.width = level.pixelsPerMeter;
		bounds.height = 1.5f * level.pixelsPerMeter;
		syncBounds();
		idleTime = 0f;
		// This requires the animator created in onMapLoad.
		animator.setTime(0);
		animator.addListener(this);
		animator.setAnimation("Idle");
		currentAnimation = "Idle";
		spawnX = bounds.x + bounds.width / 2;
		startDelay = MathUtils.random(1, 2);
		moveSpeed = 0;
		walkDuration = MathUtils.random(0.3f, 0.8f);
		jumpTimer = 0;
		jumpInterval = MathUtils.random(jumpTimeMin, jumpTimeMax);
		shootInterval = MathUtils.random(shootTimeMin, shootTimeMax);
		// See the shootTimer note in update.
		shootTimer = shootInterval;
	}

	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);

		animator.setPosition(bounds.x + bounds.width / 2 + 20, bounds.y - 10);
		renderer.draw(batch, animator);
	}

	@Override
	protected void onStomp() {
		super.onStomp();
		// A stomp bounces the player up, unless a bounce is already running.
		if (!level.marioPlayer.isBouncing())
			level.marioPlayer.bounceUp();
	}

	@Override
	protected void checkBounds() {
		if (isStatic()) {
			// Activation happens once the left edge is no more than three units past the right
			// edge of the view. Example: cameraX 0, width 800 and pixelsPerMeter 64 activate at
			// bounds.x ≤ 992.
			if ((bounds.x - level.getCameraX() - level.getWidth()) <= level.pixelsPerMeter * 3) {
				activate();
			}
		} else {
			if (!isActivated() && (bounds.x - level.getCameraX() - level.getWidth()) <= level.pixelsPerMeter * 3) {
				activate();
			}
		}

	}
}
