/*
 * A swimming enemy drawn with the fish Spine skeleton in a red or gray skin read from the map.
 * loadProperties sets the bounds, speeds and animation names, and createBody starts the body at
 * speedX horizontally. While activated, gray fish bob up and down by adding speedY to their
 * vertical pixel speed each frame and reversing it at a randomly varied limit. A bump, or a
 * destroy by StarMan or BulletCollide, plays the dead animation, shows 200 points, flings the fish
 * away from the player and clears its collision mask.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.physics.box2d.Filter;

public class Fish2 extends Enemy {
	public static enum FishColor {
		red("red"),
		gray("gray");
		
		private String label;
		
		FishColor(String label) {
			this.label = label;
		}
		
		public static FishColor fromName(String label) {
			for(FishColor color : FishColor.values()) {
				if(color.label.equalsIgnoreCase(label)) {
					return color;
				}
			}
			// Any label that is neither red nor gray, including null, gives red.
			return red;
		}
	}
	
	// graphics
	private SpineActor spriter;
	private String swimAnimation;
	private String deadAnimation;
	// attributes
	private FishColor color;
	private float speedX;
	private float speedY;
	private float maxSpeedY;
	private float wobble;
	
	@Override
	protected void createBody() {
		body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, speedX, 0, 
				bounds.x, bounds.y, bounds.width, bounds.height, false, 0, true, (short) 2052, (short) 1032);
	}
	
	@Override
	protected void update(float delta) {
		super.update(delta);
		
		if(isActivated()) {
			// Update position
			if(color == FishColor.gray) {
				// Velocity is scaled by 64 into pixel units for the comparison and scaled back by
				// 1/64 before being set.
				Vector2 v = body.getLinearVelocity().scl(64f);
				v.y += speedY;
				// With speedY 2, maxSpeedY 40 and wobble 5, vertical speed grows by 2 per frame
				// until its size reaches 45, then speedY becomes -2 and a new wobble in -10..10 is
				// drawn, so each swing turns at a different speed.
				if(Math.abs(v.y) >= maxSpeedY + wobble) {
					speedY = -speedY;
					wobble = MathUtils.random(-10f, 10f);
				}
				body.setLinearVelocity(v.scl(0.015625f));
			}
		
			// Update graphics
			spriter.update(delta);
		}
	}
	
	@Override
	protected void onBump(PhysicsEntity otherEntity) {
		super.onBump(otherEntity);
		// Every bump is routed through BulletCollide, so it takes the same death path as a bullet
		// hit.
		destroy(DestroyReason.BulletCollide);
	}
	
	@Override
	protected void updateDestroyed(DestroyReason reason, float delta) {
		super.updateDestroyed(reason, delta);
		spriter.update(delta);
	}
	
	@Override
	protected void onDestroy(DestroyReason reason) {
		if(reason == DestroyReason.StarMan || reason == DestroyReason.BulletCollide) {
			spriter.getAnimationState().setAnimation(0, deadAnimation, false);
			// Show score
			level.showScore(getParent(), 200, body.getPosition().scl(64f));
			// Horizontal speed is 375 / 64 toward the side away from the player, or zero when both
			// share the same x; vertical speed is 500 / 64 upward.
			body.setLinearVelocity(375 * 0.015625f * Math.signum(body.getPosition().x - level.marioPlayer.body.getPosition().x), 
					500 * 0.015625f);
			body.setGravityScale(1);
			Filter filter = body.getFixtureList().get(0).getFilterData();
			// A zero mask makes the fixture collide with no category, so the dead fish falls
			// through everything.
			filter.maskBits = 0;
			body.getFixtureList().get(0).setFilterData(filter);
		} 
	}
	
	@Override
	protected void loadProperties(MapObject object, LevelScene scene) {
		super.loadProperties(object, scene);
		MapProperties props = object.getProperties();
		
		// Get properties
		String colorValue = props.get("skin", "red", String.class);
		this.color = FishColor.fromName(colorValue);
		
		// Custom the bounds of the object
		bounds.width = bounds.height = scene.pixelsPerMeter * 0.96f;
		// A 0.96-tile body is centred in its tile: a 64-pixel tile gives 61.44 square with a 1.28
		// offset.
		bounds.x = (float)props.get("x", 0f, float.class) + (scene.pixelsPerMeter - bounds.width) / 2;
		bounds.y = (float)props.get("y", 0f, float.class) + (scene.pixelsPerMeter - bounds.height) / 2;
		syncBounds();
		
		// Get attributes
		speedX = (float)props.get("fSpeedX", -100f, float.class);
		speedY = (float)props.get("fSpeedY", 2f, float.class);
		maxSpeedY = (float)props.get("fMaxSpeedY", 40f, float.class);
		
		// Load graphics
		if(color == FishColor.red) {
			swimAnimation = "pink_swim";
			deadAnimation = "pink_dead";
		} else {
			swimAnimation = "blue_swim";
			deadAnimation = "blue_dead";
		}
		// The first wobble is drawn here so the first bob already turns at a varied limit.
		wobble = MathUtils.random(-10f, 10f);
		spriter = new SpineActor();
		spriter.load(scene.assets.get("data/graphics/spriter/fish.json", SkeletonData.class));
		spriter.getAnimationState().setAnimation(0, swimAnimation, true);
	}
	
	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		spriter.draw(batch, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, true, false);
	}

}
