/*
 * A walking PatrolMover enemy drawn with the goomba Spine skeleton, whose body gets a second
 * 0.8-tile fixture for stomp detection. update sets the facing from horizontal velocity and
 * advances the animation while activated. onStomp bounces the player, stops the goomba and
 * destroys it with JumpOnHead, which plays dead, shows 200 points and removes it after half a
 * second in updateDestroyed. onDestroy always removes the stomp fixture; star, bullet, shell and
 * hit-from-below deaths instead play shell, show 200 points, fling it away from the player and
 * clear its collision mask.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

public class Goomba2 extends PatrolMover {
	// graphics
	private SpineActor spriter;
	private boolean facingLeft;
	// attributes
	private Fixture stompFixture;
	private float stompTimer = 0;
	
	@Override
	protected void createBody() {
		// The inherited speed is the starting x velocity; the stomp fixture's sizes come from
		// level.pixelsPerMeter, so level must be set before this runs.
		body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, speed, 0, 
				bounds.x, bounds.y, bounds.width, bounds.height, false, 1, false, (short) 17, 
				(short) 34, (short) 1);
		// Create stomp fixture
		stompFixture = BodyFactory.createPolygonFixture(this, 0, (level.pixelsPerMeter * 0.8f - bounds.height) / 2, 
				level.pixelsPerMeter * 0.8f, level.pixelsPerMeter * 0.8f, 
				false, (short) 2052, (short) 1032);
	}
	
	@Override
	protected void update(float delta) {
		super.update(delta);
		if(isActivated()) {
			Vector2 velocity = body.getLinearVelocity();
			// A zero x velocity keeps the previous facing.
			if(velocity.x < 0) {
				facingLeft = true;
			} else if(velocity.x > 0) {
				facingLeft = false;
			}
			spriter.update(delta);
		}
	}
	
	@Override
	protected void onBump(PhysicsEntity otherEntity) {
		super.onBump(otherEntity);
		destroy(DestroyReason.BulletCollide);
	}

	@Override
	protected void updateDestroyed(DestroyReason reason, float delta) {
		super.updateDestroyed(reason, delta);
		// Update death animation
		if(reason == DestroyReason.JumpOnHead) {
			// At 60 frames per second the half-second clamp is reached after about 30 frames, and
			// the animation only advances for stomp deaths.
			stompTimer += delta;
			if(stompTimer >= 0.5f) {
				stompTimer = 0.5f;
				markRemoved();
			}
			spriter.update(delta);
		}
	}

	@Override
	public void load(MapObject object, LevelScene scene) {
		super.load(object, scene);
		// Load graphics
		spriter = new SpineActor();
		spriter.load(scene.assets.get("data/graphics/spriter/goomba.json", SkeletonData.class));
		spriter.getAnimationState().setAnimation(0, "walk", true);
	}

	@Override
	protected void onDestroy(DestroyReason reason) {
		// Reset stomp timer
		stompTimer = 0;
		// Destroy stomp fixture
		body.destroyFixture(stompFixture);
		// Special actions
		if(reason == DestroyReason.StarMan || reason == DestroyReason.BulletCollide || 
				reason == DestroyReason.ShellCross || reason == DestroyReason.OnHitUp) {
			// The launch below matches the fish: 375 / 64 away from the player, or zero at the
			// same x, and 500 / 64 upward.
			spriter.getAnimationState().setAnimation(0, "shell", false);
			// Show score
			level.showScore(getParent(), 200, body.getPosition().scl(64f));
			// Velocity
			body.setLinearVelocity(375 * 0.015625f * Math.signum(body.getPosition().x - level.marioPlayer.body.getPosition().x), 
					500 * 0.015625f);
			// Fixture
			Fixture frame = body.getFixtureList().get(0);
			Filter filter = frame.getFilterData();
			filter.maskBits = 0;
			// Zeroing groupIndex as well leaves the zero mask in charge, so no group rule can
			// restore collisions.
			filter.groupIndex = 0;
			frame.setFilterData(filter);
		} else if(reason == DestroyReason.JumpOnHead) {
			spriter.getAnimationState().setAnimation(0, "dead", false);
			// Show score
			level.showScore(getParent(), 200, body.getPosition().scl(64f));
		}
	}

	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		spriter.draw(batch, bounds.x + bounds.width / 2, bounds.y - (level.pixelsPerMeter - bounds.height) / 2, facingLeft, false);
	}

	@Override
	protected void onStomp() {
		level.marioPlayer.bounceUp();
		level.marioPlayer.onStompEnemy();
		// Stop horizontal movement
		Vector2 linearVelocity = body.getLinearVelocity();
		// Only the x component is cleared, so any vertical motion continues.
		linearVelocity.x = 0;
		body.setLinearVelocity(linearVelocity);
		// Kill goomba
		destroy(DestroyReason.JumpOnHead);
	}

}
