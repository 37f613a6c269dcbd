/*
 * Turns a tiled map object into a platform with a Box2D body: static when it has no velocity,
 * kinematic otherwise. Contact callbacks set per-platform flags that preSolve and the next update
 * act on. One-way platforms disable contacts with the player unless the player lands on top.
 * Trigger platforms stay still until the player lands on them, and touching a Shell reverses the
 * motion. createBody reads the bounds and speeds that loadProperties sets.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;

public class Platform extends PhysicsEntity {
	/**
	 * Set from the generated property; only these platforms are destroyed when they leave the map
	 * vertically.
	 */
	private boolean generated = false;
	private TextureRegion region;
	private float vx, vy;
	private boolean onGround = false;
	private boolean reverse = false;
	/**
	 * Set from bOneWay; turns on the one-way contact filtering.
	 */
	private boolean ready;
	/**
	 * While set, the body starts with no velocity and waits for the player to land on it.
	 */
	private boolean trigger;
	private boolean triggerLanded = false;

	@Override
	protected void createBody() {
		super.createBody();
		// collision category and mask bits
		if (vx == 0 && vy == 0) {
			body = BodyFactory.createBody(
					this,
					BodyDef.BodyType.StaticBody,
					0.f, 0.f,
					bounds.x, bounds.y, bounds.width, bounds.height, false,
					1f,
					false, (short) 258, (short) 513
			);
		} else {
			body = BodyFactory.createBody(
					this,
					BodyDef.BodyType.KinematicBody,
					trigger ? 0.f : vx, trigger ? 0.f : vy,
					bounds.x, bounds.y, bounds.width, bounds.height, false,
					1f,
					false, (short) 130, (short) 8193
			);
		}
	}

	@Override
	protected void update(float delta) {
		super.update(delta);
		// velocities are scaled by 1/64 to world units
		if (reverse) {
			// Negating both components turns the platform around, so (32, 0) becomes (-32, 0).
			reverse = false;
			vx = -vx;
			vy = -vy;
			body.setLinearVelocity(vx * 0.015625f, vy * 0.015625f);
		}
		// Starts a trigger platform once the player has landed; clearing trigger means this
		// happens only once.
		if (trigger && triggerLanded) {
			trigger = false;
			body.setLinearVelocity(vx * 0.015625f, vy * 0.015625f);
		}

	}

	@Override
	public boolean isStatic() {
		return true;
	}

	@Override
	public void beginContact(PhysicsEntity a, PhysicsEntity b,
			Contact contact) {
		super.beginContact(a, b, contact);
		// One-way rule: every contact first sets onGround. For the player it is cleared when they
		// move upward or when the contact normal is not vertical toward them. Box2D normals point
		// from A to B, so the expected sign is +1 when the platform is A and -1 when it is B.
		if (ready) {
			onGround = true;
			if (a == this && b == level.marioPlayer) {
				Vector2 vel = b.body.getLinearVelocity();
				if (vel.y > 0) {
					onGround = false;
				} else if (vel.y <= 0) {
					if (MathUtils.isEqual(contact.getWorldManifold().getNormal().y, 1, 0.001f)) {
						onGround = true;
					} else {
						onGround = false;
					}
				}
			} else if (a == level.marioPlayer && b == this) {
				Vector2 vel = a.body.getLinearVelocity();
				if (vel.y > 0) {
					onGround = false;
				} else if (vel.y <= 0) {
					if (MathUtils.isEqual(contact.getWorldManifold().getNormal().y, -1, 0.001f)) {
						onGround = true;
					} else {
						onGround = false;
					}
				}
			}
		}
		// A landing on a trigger uses the same normal test but ignores the player's velocity.
		if (trigger) {
			if (a == this && b == level.marioPlayer) {
				if (MathUtils.isEqual(contact.getWorldManifold().getNormal().y, 1, 0.001f)) {
					triggerLanded = true;
				}
			} else if (a == level.marioPlayer && b == this) {
				if (MathUtils.isEqual(contact.getWorldManifold().getNormal().y, -1, 0.001f)) {
					triggerLanded = true;
				}
			}
		}

		// Toggled rather than set, so two Shell contacts before the next update cancel out and the
		// direction is kept.
		if (a == this && b instanceof Shell) {
			reverse = !reverse;
		} else if (a instanceof Shell && b == this) {
			reverse = !reverse;
		}
	}

	@Override
	public void preSolve(PhysicsEntity a, PhysicsEntity b, Contact contact,
			Manifold oldManifold) {
		super.preSolve(a, b, contact, oldManifold);
		// A disabled contact lets the bodies pass through for this step. onGround is one flag per
		// platform, shared by all of its current contacts.
		if (ready && !onGround)
			contact.setEnabled(onGround);
	}

	@Override
	protected void checkBounds() {
		super.checkBounds();
		if (generated) {
			// The direction picks the exit edge: moving up, the platform goes once its bottom
			// reaches the map height; moving down, once it is a full cell below zero.
			if (vy > 0) {
				if (bounds.y >= level.getMapHeight()) destroy(DestroyReason.OutOfBound);
			} else if (vy < 0) {
				if (bounds.y <= -level.pixelsPerMeter) destroy(DestroyReason.OutOfBound);
			}
		}
	}

	@Override
	public void endContact(PhysicsEntity a, PhysicsEntity b, Contact contact) {
		super.endContact(a, b, contact);
		// Resets to solid when any contact ends, so the next beginContact decides afresh.
		onGround = true;
	}

	@Override
	protected void loadProperties(MapObject mapObject, LevelScene level) {
		super.loadProperties(mapObject, level);
		MapProperties properties = mapObject.getProperties();
		vy = vx = 0;

		if (mapObject instanceof RectangleMapObject) {
			Rectangle r = ((RectangleMapObject) mapObject).getRectangle();
			// Snaps the rectangle outward to whole cells. With 16 pixels per meter, x 10 and width
			// 20 give x2 = ceil(30/16)*16 = 32, then x 0 and width 32.
			float x2 = MathUtils.ceil(((r.x + r.width) / level.pixelsPerMeter)) * level.pixelsPerMeter;
			float y2 = MathUtils.ceil(((r.y + r.height) / level.pixelsPerMeter)) * level.pixelsPerMeter;

			r.x = MathUtils.floor(r.x / level.pixelsPerMeter) * level.pixelsPerMeter;
			r.y = MathUtils.floor(r.y / level.pixelsPerMeter) * level.pixelsPerMeter;
			r.width = x2 - r.x;
			r.height = y2 - r.y;
			bounds.set(r);
		} else if (mapObject instanceof TextureMapObject) {
			// A tile object becomes a lift iLiftLength cells wide (default 3) and half a cell
			// tall, raised by half a cell.
			bounds.set(properties.get("x", float.class), properties.get("y", float.class), level.pixelsPerMeter,
					level.pixelsPerMeter); // fix coordinates so it behaves as a
											// platform

			int i = properties.get("iLiftLength", 3, int.class);
			bounds.height = level.pixelsPerMeter / 2f;
			bounds.width = i * level.pixelsPerMeter;
			bounds.y += level.pixelsPerMeter / 2f;

			trigger = properties.get("bTrigger", false, boolean.class);
			vx = properties.get("fvx", 0f, float.class);
			vy = properties.get("fvy", 0f, float.class);

			TextureRegion cloudRegion = level.atlas.findRegion("platform");
			// The texture is cropped to the lift width, measured from the left edge of the atlas
			// region.
			region = new TextureRegion(cloudRegion, 0, 0,
					((int) (bounds.width)), cloudRegion.getRegionHeight()); // crop
		} else {
			bounds.set(properties.get("x", float.class), properties.get("y", float.class),
					properties.get("width", float.class), properties.get("height", float.class));
			vx = properties.get("vx", 0f, float.class);
			vy = properties.get("vy", 0f, float.class);
			generated = properties.get("generated", false, boolean.class);

			TextureRegion cloudRegion = level.atlas.findRegion("platform");
			region = new TextureRegion(cloudRegion, 0, 0,
					((int) (bounds.width)), cloudRegion.getRegionHeight()); // crop
		}

		boolean halfX = properties.get("bHalfX", false, boolean.class);
		boolean halfY = properties.get("bHalfY", false, boolean.class);
		if (halfX) bounds.x += level.pixelsPerMeter / 2f;
		if (halfY) bounds.y += level.pixelsPerMeter / 2f;
		// Read after every branch, so bOneWay applies to all three kinds of map object.
		ready = properties.get("bOneWay", false, Boolean.class);
		syncBounds();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Only moving platforms draw their region, centred vertically in the bounds. Rectangle
		// platforms keep zero speed and have no region.
		if (vx != 0 || vy != 0)
			batch.draw(region, bounds.x,
				bounds.y + (bounds.height - region.getRegionHeight()) / 2f);
	}
}
