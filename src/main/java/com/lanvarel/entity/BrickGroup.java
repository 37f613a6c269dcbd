/*
 * A static platform stands in for a row of Block bricks and keeps them in a list sorted by x.
 * Contact callbacks only record what happened: bricks touching the group are inserted into the
 * list, a landing by the player is captured by markPlayerLanded, and a per-body flag later decides
 * in preSolve whether non-player bodies pass through. On the next update the brick under the
 * player's x is stepped. If that brick is destroyed, this group is destroyed and replaced: new
 * BrickGroups cover the remaining runs, or leftover single bricks become static on their own.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class BrickGroup extends PhysicsEntity {

	/**
	 * Kept in ascending body x, so update can treat index i as the brick whose left edge lies i *
	 * pixelsPerMeter past bounds.x.
	 */
	private Array<Block> bricks = new Array<Block>();
	private boolean playerLanded;
	private Vector2 playerVelocity = new Vector2();
	private Vector2 playerPosition = new Vector2();

	/**
	 * Per-body flag read in preSolve. A false or missing entry disables the contact for any body
	 * other than the player. beginContact writes the entry, and endContact sets it back to true.
	 */
	private ObjectMap<PhysicsEntity, Boolean> contactUp = new ObjectMap<PhysicsEntity, Boolean>();

	/**
	 * Bricks whose body sits lower than the group's body are ignored. Otherwise the brick goes in
	 * before the first entry with an x at or above its own. If that entry is the same brick,
	 * nothing changes. If no entry qualifies, the brick is appended at the end.
	 */
	private void insertBrick(Block brick) {
		if (brick.body.getPosition().y < body.getPosition().y)
			return;
		
		float x = brick.body.getPosition().x;
		for (int i = 0, n = bricks.size; i < n; i++) {
			Block b = bricks.get(i);
			if (x <= b.body.getPosition().x) {
				if (b != brick)
					bricks.insert(i, brick);
				return;
			}
		}
		bricks.add(brick);
	}

	/**
	 * Takes a snapshot of the player's velocity and pixel position so that update, not the contact
	 * callback, acts on the landing.
	 */
	private void markPlayerLanded() {
		playerLanded = true;
		playerVelocity.set(level.marioPlayer.body.getLinearVelocity());
		// body position in pixels (64 pixels per body unit)
		playerPosition.set(level.marioPlayer.body.getPosition()).scl(64f);
	}
	
	// ==================================================================//
	// PHYSICS ENGINE & TIME HANDLING //
	// ==================================================================//

	@Override
	protected void createBody() {
		body = BodyFactory.createBody(this, BodyDef.BodyType.StaticBody, 0f, 0, bounds.x, bounds.y, bounds.width, bounds.height, false, 1f, false, (short) 66, (short) 33);
	}

	@Override
	protected void update(float delta) {
		super.update(delta);

		// The flag is cleared first, so each recorded landing is handled exactly once.
		if (playerLanded) {
			playerLanded = false;

			float px = playerPosition.x;
			float py = playerPosition.y;

			// Example: with pixelsPerMeter 64, bounds.x 128 and px 300, i = floor(172 / 64) = 2,
			// the third brick. A negative i or an i past the last brick means the player is beside
			// the row.
			int i = MathUtils.floor((px - bounds.x) / level.pixelsPerMeter);
			if (i >= 0 && i < bricks.size) {
				level.marioPlayer.onPlatform = true;
				
				Block brick;
				int n = bricks.size;
				
				brick = bricks.get(i);
				brick.step(px, py);

				// After removeIndex, n still holds the old count, so the branches below compare
				// against the size before removal.
				if (brick.isDestroyed()) {

					bricks.removeIndex(i);

					// With two bricks only one remains, so it is made static by itself and no
					// group is needed.
					if (n == 2) {
						bricks.get(0).convertToStatic();
						destroy(DestroyReason.Normal);
					}else
					if (i == 0) {
					
						// The first brick went, so the bounds start one unit further right and are
						// one unit narrower. A new group gets the shrunken bounds and every
						// remaining brick.
						bounds.x += level.pixelsPerMeter;
						bounds.width -= level.pixelsPerMeter;
												
						MapObject mobj = level.popupFactory.obtain();
						mobj.getProperties().put("name", "brickgroup");
						mobj.getProperties().put("x", bounds.x);
						mobj.getProperties().put("y", bounds.y);
						mobj.getProperties().put("width", bounds.width);
						mobj.getProperties().put("height", bounds.height);
						Group group = getParent();
						BrickGroup newGroup = (BrickGroup) EntityType.BrickGroup.create(mobj, level);
						group.addActor(newGroup);
						newGroup.bricks.addAll(bricks);
						destroy(DestroyReason.Normal);
					} else
					if (i == n - 1) {
						// The last brick went, so only the width shrinks and the x stays where it
						// was.
						bounds.width -= level.pixelsPerMeter;
						
						MapObject mobj = level.popupFactory.obtain();
						mobj.getProperties().put("name", "brickgroup");
						mobj.getProperties().put("x", bounds.x);
						mobj.getProperties().put("y", bounds.y);
						mobj.getProperties().put("width", bounds.width);
						mobj.getProperties().put("height", bounds.height);
						Group group = getParent();
						BrickGroup newGroup = (BrickGroup) EntityType.BrickGroup.create(mobj, level);
						group.addActor(newGroup);
						newGroup.bricks.addAll(bricks);
						destroy(DestroyReason.Normal);
					} else
					if (n == 3) {
						// With three bricks and the middle one gone, each neighbour is left alone
						// and becomes static.
						bricks.get(0).convertToStatic();
						bricks.get(1).convertToStatic();
						destroy(DestroyReason.Normal);
					} else
					if (i == 1) {
						// With the second brick gone, brick 0 is isolated. It becomes static and
						// leaves the list, so the new group starts two units to the right.
						bricks.get(0).convertToStatic();
						bricks.removeIndex(0);
						bounds.width -= 2 * level.pixelsPerMeter;
						bounds.x += 2 * level.pixelsPerMeter;
						
						MapObject mobj = level.popupFactory.obtain();
						mobj.getProperties().put("name", "brickgroup");
						mobj.getProperties().put("x", bounds.x);
						mobj.getProperties().put("y", bounds.y);
						mobj.getProperties().put("width", bounds.width);
						mobj.getProperties().put("height", bounds.height);
						Group group = getParent();
						BrickGroup newGroup = (BrickGroup) EntityType.BrickGroup.create(mobj, level);
						group.addActor(newGroup);
						newGroup.bricks.addAll(bricks);
						destroy(DestroyReason.Normal);
					} else				
					if (i == n - 2) {
						// Index n - 2 is now the last remaining brick, isolated on the right. It
						// becomes static and is removed, and the width shrinks by two units.
						bricks.get(n - 2).convertToStatic();
						bricks.removeIndex(n - 2);
						bounds.width -= 2 * level.pixelsPerMeter;
						
						MapObject mobj = level.popupFactory.obtain();
						mobj.getProperties().put("name", "brickgroup");
						mobj.getProperties().put("x", bounds.x);
						mobj.getProperties().put("y", bounds.y);
						mobj.getProperties().put("width", bounds.width);
						mobj.getProperties().put("height", bounds.height);
						Group group = getParent();
						BrickGroup newGroup = (BrickGroup) EntityType.BrickGroup.create(mobj, level);
						group.addActor(newGroup);
						newGroup.bricks.addAll(bricks);
						destroy(DestroyReason.Normal);
					} else {
					
						// Here at least two bricks remain on each side. Example: n = 6 and i = 2
						// give a right group at originalX + 3 units, 3 units wide, and a left
						// group at originalX, 2 units wide.
						float originalX = bounds.x;
						bounds.width = (n - i - 1) * level.pixelsPerMeter;
						bounds.x = originalX + (i + 1) * level.pixelsPerMeter;
						
						MapObject mobj = level.popupFactory.obtain();
						mobj.getProperties().put("name", "brickgroup");
						mobj.getProperties().put("x", bounds.x);
						mobj.getProperties().put("y", bounds.y);
						mobj.getProperties().put("width", bounds.width);
						mobj.getProperties().put("height", bounds.height);
						Group pgroup = getParent();
						BrickGroup newGroup = (BrickGroup) EntityType.BrickGroup.create(mobj, level);
						pgroup.addActor(newGroup);
						
						// After the removal, index i holds the brick that was at i + 1, so this
						// copies every brick right of the gap.
						for (int j = i; j < bricks.size; j++) {
							newGroup.bricks.add(bricks.get(j));
						}
						
						bounds.width = i * level.pixelsPerMeter;
						bounds.x = originalX;
						
						mobj = level.popupFactory.obtain();
						mobj.getProperties().put("name", "brickgroup");
						mobj.getProperties().put("x", bounds.x);
						mobj.getProperties().put("y", bounds.y);
						mobj.getProperties().put("width", bounds.width);
						mobj.getProperties().put("height", bounds.height);
						BrickGroup newGroup2 = (BrickGroup) EntityType.BrickGroup.create(mobj, level);
						pgroup.addActor(newGroup2);

						for (int j = 0; j < i; j++) {
							newGroup2.bricks.add(bricks.get(j));
						}
												
						destroy(DestroyReason.Normal);
					}
				}
				
			} else if (!level.marioPlayer.onPlatform) {

				// correct mario's position (pixels to body units)
				if (px < bounds.x) {
					// hit left side
					playerVelocity.x = 0;
					level.marioPlayer.startSlideX(bounds.x - level.marioPlayer.bounds.width - 2);
					// The player's x is placed half its width plus 2 pixels left of the group,
					// then converted by 1/64 to body units. Example: bounds.x 320 and player width
					// 32 give 302 px, or 4.71875 units.
					level.marioPlayer.body.setTransform((bounds.x - level.marioPlayer.bounds.width / 2 - 2) * 0.015625f, py * 0.015625f, 0);
					level.marioPlayer.body.setLinearVelocity(playerVelocity);
				} else if (px >= bounds.x + bounds.width) {
					// hit right side
					level.marioPlayer.startSlideX(bounds.x + bounds.width + 2);
					level.marioPlayer.body.setTransform((bounds.x + bounds.width + level.marioPlayer.bounds.width / 2 + 2) * 0.015625f, py * 0.015625f, 0);
					playerVelocity.x = 0;
					level.marioPlayer.body.setLinearVelocity(playerVelocity);
				}

			}

		}
	}

	@Override
	public void beginContact(PhysicsEntity entity, PhysicsEntity otherEntity, Contact contact) {
		super.beginContact(entity, otherEntity, contact);

		// These are the categories of fixtures A and B, used according to whether this group
		// arrived as entity or as otherEntity.
		short entityCategory = contact.getFixtureA().getFilterData().categoryBits;
		short otherCategory = contact.getFixtureB().getFilterData().categoryBits;
		Vector2 normal = contact.getWorldManifold().getNormal();

		// The expected normal sign flips between the two branches because the manifold normal
		// points from fixture A to fixture B. Both branches therefore test the same direction
		// relative to the group.
		if (entity == this) {
			if (CollisionFilter.matches((short) 32, otherCategory)) {
				insertBrick((Block) otherEntity);
			}

			if (CollisionFilter.matches((short) 8, otherCategory) && MathUtils.isEqual(normal.y, -1, 0.001f)) {

				markPlayerLanded();
			}
		} else {
			if (CollisionFilter.matches((short) 32, entityCategory)) {
				insertBrick((Block) entity);
			}
			if (CollisionFilter.matches((short) 8, entityCategory) && MathUtils.isEqual(normal.y, 1, 0.001f)) {
				markPlayerLanded();
			}

		}

		if (entity == this) {
			// Remember whether the other body came down onto the group.
			Vector2 v = otherEntity.body.getLinearVelocity();
			// A body moving upward gets false, so preSolve lets it pass through. Otherwise it gets
			// true only when the normal matches the opposite sign to the one used for the landing
			// test above.
			boolean b = v.y > 0 ? false : v.y <= 0 ? MathUtils.isEqual(contact.getWorldManifold().getNormal().y, 1, 0.001f) : true;
			contactUp.put(otherEntity, b);
		} else {
			if (otherEntity == this) {
				// Remember whether the other body came down onto the group.
				Vector2 v = entity.body.getLinearVelocity();
				boolean b = v.y > 0 ? false : v.y <= 0 ? MathUtils.isEqual(contact.getWorldManifold().getNormal().y, -1, 0.001f) : true;
				contactUp.put(entity, b);
			}
		}

	}

	@Override
	public void preSolve(PhysicsEntity entity, PhysicsEntity otherEntity, Contact contact, Manifold oldManifold) {
		super.preSolve(entity, otherEntity, contact, oldManifold);

		if (entity == this && otherEntity != level.marioPlayer) {
			// A body with no entry defaults to false here, so its contact is disabled.
			if (!contactUp.get(otherEntity, false))
				contact.setEnabled(false);
		} else if (otherEntity == this && entity != level.marioPlayer) {
			if (!contactUp.get(entity, false))
				contact.setEnabled(false);
		}
	}

	@Override
	public void endContact(PhysicsEntity entity, PhysicsEntity otherEntity, Contact contact) {
		super.endContact(entity, otherEntity, contact);
		// Once the contact ends, the body counts as allowed again until the next beginContact
		// writes a new value.
		contactUp.put(entity != this ? entity : otherEntity, true);
	}

	@Override
	protected void loadProperties(MapObject object, LevelScene level) {
		super.loadProperties(object, level);
		// Popup map objects built during a split carry x, y, width and height as properties rather
		// than a rectangle, so both forms are read.
		if (object instanceof RectangleMapObject) {
			RectangleMapObject rectObj = (RectangleMapObject) object;
			bounds.set(rectObj.getRectangle());
		} else {
			MapProperties properties = object.getProperties();
			bounds.set(properties.get("x", float.class), properties.get("y", float.class), properties.get("width", float.class), properties.get("height", float.class));
		}
		syncBounds();
	}

	@Override
	public void reset() {
		super.reset();
		// The brick list and the contact flags are emptied so that nothing from the earlier use
		// survives.
		bricks.clear();
		playerLanded = false;
		contactUp.clear();
	}

	@Override
	public boolean isStatic() {
		return true;
	}
}
