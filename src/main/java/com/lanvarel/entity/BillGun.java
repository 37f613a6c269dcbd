/*
 * A fixed cannon, one tile wide and two tall, fires a horizontal bullet toward the player at a set
 * interval while it is activated and on screen. update adds frame time to timer, and once timer
 * reaches interval it calls tryFire. tryFire shoots only when the player stands outside a window
 * around the gun. timer resets only after a real shot, so a blocked shot is retried on every frame
 * until the player leaves the window. loadProperties positions gunSprite, so onMapLoad must have
 * created that sprite first.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.game.core.GameEvent;

public class BillGun extends PhysicsEntity {
	private Sprite gunSprite;
	private float timer = 0;
	private float interval;

	/**
	 * Both positions are scaled to pixels. The window runs from two gun widths left of the body
	 * position to three widths right of it. With a 64 px gun at x 640 the window is 512 to 832, so
	 * a 32 px wide player at x 600 (edges 584 to 616) blocks the shot.
	 */
	private boolean tryFire() {
		boolean fired = false;
		Vector2 v = level.marioPlayer.body.getPosition();
		// world meters to pixels
		v = v.scl(64.0F);
		Rectangle mb = level.marioPlayer.bounds;

		Vector2 w = body.getPosition();
		w = w.scl(64.0F);
		float l = w.x - bounds.width * 2;
		float r = w.x + bounds.width * 3;

		// the gun only fires while the player is outside the area around it
		if (v.x + mb.width / 2 < l || v.x - mb.width / 2 > r) {
			level.playSound(GameEvent.BillFire);
			MapObject p = level.popupFactory.obtain();
			MapProperties properties = p.getProperties();
			properties.put("x", bounds.x);
			// One meter above bounds.y is the upper of the gun's two tiles.
			properties.put("y", bounds.y + level.pixelsPerMeter);
			// The bullet speed is 300, with its sign taken from which side of the gun the player
			// is on.
			float vx = 300 * Math.signum(level.marioPlayer.body.getPosition().x - body.getPosition().x);
			properties.put("bCanDestroyByBullet", false);
			properties.put("fVelocityX", vx);
			properties.put("fVelocityY", 0f);
			GameObject e = EntityType.BillBullet.create(p, level);
			// The bullet is inserted ahead of the gun in the parent's order, so it is drawn
			// underneath the gun.
			getParent().addActorBefore(this, e);
			fired = true;
		}
		return fired;
	}

	@Override
	protected void createBody() {
		this.body = BodyFactory.createBody(this, BodyDef.BodyType.StaticBody, 0, 0, bounds.x, bounds.y, bounds.width, bounds.height, false, 1, false, (short) 514,
				(short) 513);
	}

	@Override
	protected void update(float delta) {
		super.update(delta);
		if (isActivated()) {
			if (isOnScreen()) {
				timer += delta;
				if (timer >= interval) {
					if (tryFire()) {
						timer = 0;
					}
				}
			}
		}
	}

	@Override
	protected void onMapLoad(MapObject mapObject, LevelScene level) {
		super.onMapLoad(mapObject, level);
		gunSprite = level.atlas.createSprite("billgun");
	}

	@Override
	protected void loadProperties(MapObject mapObject, LevelScene level) {
		super.loadProperties(mapObject, level);
		MapProperties properties = mapObject.getProperties();
		interval = properties.get("fTime", 4f, Float.TYPE);
		// The width and height are both set to one meter here, and then the height is overwritten
		// with two meters below.
		bounds.width = bounds.height = level.pixelsPerMeter;
		bounds.x = properties.get("x", 0f, Float.TYPE);
		bounds.y = properties.get("y", 0f, Float.TYPE);
		bounds.height = level.pixelsPerMeter * 2;
		timer = 0;
		syncBounds();
		gunSprite.setPosition(bounds.x, bounds.y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		gunSprite.draw(batch, parentAlpha);
	}

}
