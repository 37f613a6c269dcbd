/*
 * An invisible spawner that activates itself and, at each interval, launches a bullet from just
 * past the right edge of the view. The bullet comes in on a random row near the player's height.
 * update adds frame time to timer and calls spawnBullet once timer reaches interval. timer resets
 * only when spawnBullet actually fires, so a refused spawn is retried on the next frame.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import calnera.sdk.core.base.Log;

public class SideBulletSpawner extends GameObject {

	private float timer = 0;
	private float interval;
	private float bulletSpeed;

	private boolean spawnBullet() {
		boolean fired = false;
		MapObject p = level.popupFactory.obtain();
		MapProperties properties = p.getProperties();
		float gSceneRight = level.getSceneRight();
		// Two tiles past the right edge of the view. With camera 1000, width 800 and 64 px per
		// meter this is 1928, and a bullet fires only if 1928 lies left of both the scene's right
		// edge and the spawner's x.
		float x = level.getCameraX() + level.getWidth() + 2 * level.pixelsPerMeter;
		if (x < gSceneRight) {
			if (x < bounds.x) {
				fired = true;
				properties.put("x", x);
				Vector2 v = level.marioPlayer.body.getPosition();
				// world meters to pixels
				int centerY = MathUtils.floor(v.scl(64.0F).y / level.pixelsPerMeter);
				float y = MathUtils.random(centerY - 5, centerY + 5) * level.pixelsPerMeter;
				y = MathUtils.clamp(y, 0, level.getMapHeight() - level.pixelsPerMeter);
				properties.put("y", y);
				properties.put("bCanDestroyByBullet", false);
				properties.put("fVelocityX", bulletSpeed);
				properties.put("fVelocityY", 0f);
				GameObject e = EntityType.BillBullet.create(p, level);
				getParent().addActorBefore(this, e);
				Log.log("shot: " + x + "," + y);
			}
		}
		return fired;
	}

	@Override
	public boolean isStatic() {
		return true;
	}

	@Override
	protected void update(float delta) {
		super.update(delta);
		if (isActivated()) {
			timer += delta;
			if (timer >= interval) {
				if (spawnBullet()) {
					timer = 0;
				}
			}
		}
	}

	@Override
	public void load(MapObject mapObject, LevelScene level) {
		super.load(mapObject, level);
		MapProperties properties = mapObject.getProperties();
		interval = properties.get("fTime", 4f, Float.TYPE);
		// The default speed is 300 leftward.
		bulletSpeed = properties.get("fVelocityX", -300f, Float.TYPE);
		bounds.width = bounds.height = level.pixelsPerMeter;
		bounds.x = properties.get("x", 0f, Float.TYPE);
		bounds.y = properties.get("y", 0f, Float.TYPE);
		timer = 0;
		syncBounds();
		// The spawner activates itself at load instead of waiting for something else to activate
		// it.
		activate();
	}

}
