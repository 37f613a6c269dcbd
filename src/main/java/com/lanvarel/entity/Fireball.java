/*
 * A player projectile that starts moving diagonally down and forward. It bounces off surfaces
 * beneath it and explodes on side hits, on hits from above, and on contacts of category 2048.
 * beginContact reads the contact normal and only sets the hitPending or bouncePending flag. update
 * acts on the flags later, with the bounce applied before super.update and the explosion after it,
 * so all body changes stay outside the contact callback. checkBounds removes the fireball once it
 * leaves the view, and markRemoved gives the player back one shot.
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

public class Fireball extends PhysicsEntity {
	private Sprite sprite;
	/**
	 * rotation is only for display. It grows by 20 degrees on each update, whatever the frame
	 * time.
	 */
	private float speed, rotation;
	private boolean faceRight = false;
	private boolean hitPending = false;
	private boolean bouncePending = false;
	private PhysicsEntity hitter;

	private Vector2 velocity = new Vector2();

	public Fireball() {
		super();
		this.rotation = 0;
	}

	@Override
	protected void createBody() {
		super.createBody();
		// Starts with speed in the facing direction and half of speed downward.
		this.body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, faceRight ? speed : -speed, -speed / 2, bounds.x, bounds.y, bounds.width, bounds.height, false, 1, false,
				(short) 1025, (short) 2050);
	}

	@Override
	protected void update(float delta) {
		this.rotation += 20;
		final Vector2 vel = velocity;
		// The captured velocity is flipped vertically and its vertical size is forced to 350 px/s,
		// while the horizontal velocity is kept. A captured vy of -4 becomes +4, then 350, then
		// 5.46875 m/s upward. A vy of exactly 0 stays 0.
		if (bouncePending) {
			bouncePending = false;
			vel.y = -vel.y;
			vel.y = Math.signum(vel.y) * 350;
			// pixels to world meters
			vel.y *= 0.015625f;
			body.setLinearVelocity(vel);
		}
		super.update(delta);
		if (hitPending) {
			hitPending = false;
			level.spawnExplosion(this, getParent(), this);
			destroy(DestroyReason.BulletCollide);
		}
	}

	@Override
	protected void onMapLoad(MapObject mapObject, LevelScene level) {
		super.onMapLoad(mapObject, level);
		sprite = level.atlas.createSprite("attack01");
		sprite.setOrigin(10, 10);
	}

	@Override
	public void beginContact(PhysicsEntity a, PhysicsEntity b, Contact contact) {
		super.beginContact(a, b, contact);
		// Box2D's world normal points from fixture A to fixture B. When the fireball is A, a
		// normal y of -1 means the other body is below it (bounce), +1 means it is above (hit),
		// and a squared normal x near 1 means a side contact (hit). The branch for B uses the
		// opposite signs.
		Vector2 nomal = contact.getWorldManifold().getNormal();
		if (a == this) {
			short category = contact.getFixtureB().getFilterData().categoryBits;
			if (CollisionFilter.matches((short) 2, category)) {
				// Contacts with hidden blocks are ignored completely.
				if (b instanceof Block && ((Block) b).hidden) {

				} else {
					if (MathUtils.isEqual(1, nomal.x * nomal.x, 0.001f)) {
						hitPending = true;
						hitter = b;
					} else if (MathUtils.isEqual(nomal.y, -1, 0.001f)) {
						velocity.set(body.getLinearVelocity());
						bouncePending = true;
					} else if (MathUtils.isEqual(nomal.y, 1, 0.001f)) {
						hitPending = true;
						hitter = b;
					}
				}
			} else if (CollisionFilter.matches((short) 2048, category)) {
				hitPending = true;
				hitter = b;
			}
		} else {
			short category = contact.getFixtureA().getFilterData().categoryBits;
			if (CollisionFilter.matches((short) 2, category)) {
				if (a instanceof Block && ((Block) a).hidden) {

				} else {
					if (MathUtils.isEqual(1, nomal.x * nomal.x, 0.001f)) {
						hitPending = true;
						hitter = a;
					} else if (MathUtils.isEqual(1, nomal.y, 0.001f)) {
						velocity.set(body.getLinearVelocity());
						bouncePending = true;
					} else if (MathUtils.isEqual(-1, nomal.y, 0.001f)) {
						hitPending = true;
						hitter = a;
					}
				}
			} else if (CollisionFilter.matches((short) 2048, category)) {
				hitPending = true;
				hitter = a;
			}
		}
	}

	@Override
	protected void checkBounds() {
		// The fireball is removed once it is wholly left of the camera, starts past the right edge
		// of the view, or falls below y 0. Otherwise the base check decides.
		if (bounds.x + bounds.width < level.getCameraX()) {
			destroy(DestroyReason.OutOfBound);
		} else if (bounds.x > level.getCameraX() + level.getWidth()) {
			destroy(DestroyReason.OutOfBound);
		} else if (bounds.y + bounds.height < 0) {
			destroy(DestroyReason.OutOfBound);
		} else {
			super.checkBounds();
		}
	}

	@Override
	protected void loadProperties(MapObject mapObject, LevelScene level) {
		super.loadProperties(mapObject, level);
		MapProperties properties = mapObject.getProperties();
		speed = properties.get("fSpeed", 600f, Float.TYPE);
		faceRight = properties.get("faceRight", false, Boolean.TYPE);
		bounds.x = properties.get("x", Float.TYPE);
		bounds.y = properties.get("y", Float.TYPE);
		bounds.width = properties.get("width", Float.TYPE);
		bounds.height = properties.get("height", Float.TYPE);
		syncBounds();
		// The sprite's (10,10) origin is placed on the center of bounds, so the rotation turns it
		// around that center.
		sprite.setPosition(bounds.x + bounds.width / 2 - sprite.getOriginX(), bounds.y + bounds.height / 2 - sprite.getOriginY());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		sprite.draw(batch, parentAlpha);
	}

	@Override
	protected void afterUpdate() {
		super.afterUpdate();
		sprite.setPosition(bounds.x + bounds.width / 2 - sprite.getOriginX(), bounds.y + bounds.height / 2 - sprite.getOriginY());
		sprite.setRotation(rotation);
	}

	@Override
	protected void markRemoved() {
		level.marioPlayer.addAmmo();
		super.markRemoved();
	}

}
