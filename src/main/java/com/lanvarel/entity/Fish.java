/*
 * An enemy fish that swims using one of two Spine color variants, chosen at random, and turns to
 * face along its velocity. update advances the animation and works out the angle and facing from
 * the body's velocity each frame. A star, bullet or stomp kill plays the death animation, shows
 * 200 points, may knock the fish away from the player, and clears its collision mask.
 * updateDestroyed keeps the animation playing after death. loadProperties creates the animator, so
 * it must run before update or draw.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.physics.box2d.Filter;

public class Fish extends Creature {
	private String deadAnim, swimAnim;
	private SpineActor animator;
	private float angle;
	boolean facingLeft;

	@Override
	protected void createBody() {
		this.body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, velocityX, velocityY, bounds.x, bounds.y, bounds.width, bounds.height, false, 1, false,
				(short) 4, (short) 8);
	}

	@Override
	protected void update(float delta) {
		super.update(delta);
		animator.update(delta);
		// The velocity angle is in degrees. When the fish swims left it is drawn flipped, so 180
		// is added to keep it upright: a velocity of (-1,0) gives 180 + 180 = 360, which draws
		// level.
		angle = body.getLinearVelocity().angle();
		facingLeft = body.getLinearVelocity().x < 0;
		if (facingLeft)
			angle += 180;
	}

	@Override
	protected void updateDestroyed(DestroyReason event, float delayedTime) {
		super.updateDestroyed(event, delayedTime);
		animator.update(delayedTime);
	}

	@Override
	protected void onDestroy(DestroyReason event) {
		if (event == DestroyReason.StarMan || event == DestroyReason.BulletCollide || event == DestroyReason.JumpOnHead) {
			animator.getAnimationState().setAnimation(0, deadAnim, false);
			// world meters to pixels
			level.showScore(getParent(), 200, body.getPosition().scl(64.0F));
			// A stomp keeps the zero velocity that onStomp set. The other kills throw the fish
			// away from the player at 375 px/s sideways and 500 px/s upward, each divided by 64 to
			// give meters (375/64 ≈ 5.86 m/s).
			if (event != DestroyReason.JumpOnHead) {
				float vx = 375 * 0.015625f * Math.signum(body.getPosition().x - level.marioPlayer.body.getPosition().x);
				body.setLinearVelocity(vx, 500 * 0.015625f);
			}
			// A mask of 0 lets the fixture collide with nothing, so the dead fish falls through
			// the level.
			Filter flt = body.getFixtureList().get(0).getFilterData();
			flt.maskBits = 0;
			angle = 0;
			body.getFixtureList().get(0).setFilterData(flt);
		}
	}

	@Override
	protected void loadProperties(MapObject mapObject, LevelScene level) {
		super.loadProperties(mapObject, level);
		if (MathUtils.randomBoolean()) {
			swimAnim = "pink_swim";
			deadAnim = "pink_dead";
		} else {
			swimAnim = "blue_swim";
			deadAnim = "blue_dead";
		}
		MapProperties properties = mapObject.getProperties();
		// The fish is 0.96 of a tile square and centered on the map point.
		bounds.width = bounds.height = level.pixelsPerMeter * 0.96f;
		bounds.x = properties.get("x", 0f, Float.TYPE) - bounds.width / 2;
		bounds.y = properties.get("y", 0f, Float.TYPE) - bounds.height / 2;
		angle = 0;
		syncBounds();
		this.animator = new SpineActor();
		this.animator.load(level.assets.get("data/graphics/spriter/fish.json", SkeletonData.class));
		this.animator.getAnimationState().setAnimation(0, swimAnim, true);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// A live fish is drawn rotated by angle, and a dead one is drawn upright.
		if (!isDestroyed())
			animator.drawRotated(batch, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, facingLeft, false, angle);
		else {
			animator.draw(batch, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, facingLeft, false);
		}
	}

	@Override
	protected void onStomp() {
		super.onStomp();
		level.marioPlayer.onStompEnemy();
		level.marioPlayer.bounceUp();
		body.setLinearVelocity(0, 0);
		destroy(DestroyReason.JumpOnHead);
	}
}
