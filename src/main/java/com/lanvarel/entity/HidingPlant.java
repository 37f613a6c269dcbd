/*
 * Moves a plant enemy back and forth along one axis between two rest points, pausing at each.
 * loadProperties works out the body size, the travel length and the targetPosition rest point from
 * the map object. update then drives a small state machine of moving, extended and timer through
 * the physics body, and afterUpdate places and rotates the sprite to follow the body each frame.
 * On the first update after a load or reset, the plant is registered with any teleport pipe that
 * overlaps its far rest point. Stomps, bumps and destruction go through the Enemy callbacks.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class HidingPlant extends Enemy {

	private FrameAnimation animation;
	private Sprite sprite;
	/**
	 * Travel length in pixels along the facing axis: the body's long side plus 36, so 112.8 when
	 * pixelsPerMeter is 64 and the long side is 76.8.
	 */
	private float hideDistance;
	private Direction direction;
	/**
	 * Pixel coordinate, on the travel axis, of the body center at the rest point used when
	 * extended is true; the other rest point lies hideDistance beyond it in the facing direction.
	 */
	private float targetPosition;
	private float hideDelay;
	private float showDelay;
	private float moveSpeed;
	/**
	 * Pixels the sprite is pushed from the center of bounds toward the facing direction, set per
	 * direction by loadProperties.
	 */
	private float offsetX;
	private float offsetY;
	/**
	 * Set again by loadProperties and reset, so the pipe scan in update runs once after each.
	 */
	private boolean resetPending = true;
	
	@Override
	protected void createBody()
	{
		body = BodyFactory.createBody(
			this, BodyDef.BodyType.DynamicBody, 
			0, 0,  
			bounds.x, bounds.y, bounds.width, bounds.height, 
			false, 0, true, (short) 18436, (short) 5128);
	}

	/**
	 * moving is true while the body travels between rest points; extended picks which rest point
	 * it heads for or sits at (true means targetPosition); timer counts seconds spent at rest.
	 */
	private boolean moving = false;
	private boolean extended = false;
	private float timer = 0;
	
	/**
	 * Scratch rectangle reused for every pipe overlap test.
	 */
	private Rectangle hitBox = new Rectangle();
	
	@Override
	protected void update(float delta) 
	{
		boolean reached = true;
		super.update(delta);
		// Every teleport pipe whose bounds overlap the plant's bounds, shifted by hideDistance
		// toward the far rest point, gets this plant added to its waiting list.
		if (resetPending)
		{
			resetPending = false;
			for (int i = 0, size = level.teleportPipes.size; i < size; ++i)
			{
				Entrance entrance = level.teleportPipes.get(i);
				// Rebuilt for each pipe because the switch below shifts it in place.
				hitBox.set(bounds.x, bounds.y, bounds.width, bounds.height);
				
				switch(direction)
				{
				
				case Left:
					hitBox.x -= hideDistance;
					break;
				case Right:
					hitBox.x += hideDistance;
					break;
				case Up:
					hitBox.y += hideDistance;
					break;
				case Down:
					hitBox.y -= hideDistance;
					break;
				}
				if (entrance.bounds.overlaps(hitBox))
					entrance.addWaiting(this);
			}
		}
		if (!isDestroyed() && body.isActive())
		{
			if (moving)
			{
				// body position in pixels (64 per world unit)
				Vector2 position = body.getPosition().scl(64f);
				// Heading to targetPosition: once the center reaches or passes it, the body is
				// snapped exactly onto it, scaled back by 1/64, so a large frame step cannot carry
				// it past the rest point.
				if (extended)
				{
					switch (direction)
					{
					
					case Left:
						if (position.x >= targetPosition)
						{
							position.x = targetPosition;
							body.setTransform(position.scl(0.015625f), 0);
						}
						else
						{
							reached = false;
						}
						break;
					case Right:
						if (position.x <= targetPosition)
						{
							position.x = targetPosition;
							body.setTransform(position.scl(0.015625f), 0);
						}
						else
						{
							reached = false;
						}
						break;
					case Up:
						if (position.y <= targetPosition)
						{
							position.y = targetPosition;
							body.setTransform(position.scl(0.015625f), 0);
						}
						else
						{
							reached = false;
						}
						break;
					case Down:
						if (position.y >= targetPosition)
						{
							position.y = targetPosition;
							body.setTransform(position.scl(0.015625f), 0);
						}
						else
						{
							reached = false;
						}
						break;
					default:
						reached = false;
					}
				}
				else
				{
					// Heading to the far rest point, which is hideDistance beyond targetPosition
					// in the facing direction; for Up with targetPosition 100 and hideDistance
					// 112.8, it stops at 212.8.
					switch (direction)
					{
					
					case Left:
						if (position.x <= targetPosition - hideDistance)
						{
							position.x = targetPosition - hideDistance;
							body.setTransform(position.scl(0.015625f), 0);
						}
						else
						{
							reached = false;
						}
						break;
					case Right:
						if (position.x >= targetPosition + hideDistance)
						{
							position.x = targetPosition + hideDistance;
							body.setTransform(position.scl(0.015625f), 0);
						}
						else
						{
							reached = false;
						}
						break;
					case Up:
						if (position.y >= targetPosition + hideDistance)
						{
							position.y = targetPosition + hideDistance;
							body.setTransform(position.scl(0.015625f), 0);
						}
						else
						{
							reached = false;
						}
						break;
					case Down:
						if (position.y <= targetPosition - hideDistance)
						{
							position.y = targetPosition - hideDistance;
							body.setTransform(position.scl(0.015625f), 0);
						}
						else
						{
							reached = false;
						}
						break;
					default:
						reached = false;
					}
				}
				// On arrival, velocity is zeroed and timer restarts, so the next wait is measured
				// from the moment of arrival.
				if (reached)
				{
					Vector2 velocity = body.getLinearVelocity();
					velocity.y = velocity.x = 0;
					body.setLinearVelocity(velocity);
					moving = false;
					timer = 0;
				}
				else
				{
					// Velocity is reapplied each frame in world units, with its sign pointing at
					// the rest point being sought; 80 pixels per second times 1/64 gives 1.25
					// units per second.
					Vector2 velocity = body.getLinearVelocity();
				    switch (direction)
				    {
				    case Left:
				    	velocity.x = (extended ? moveSpeed : -moveSpeed) * 0.015625f;
				    	velocity.y = 0;
				    	break;
				    case Right:
				    	velocity.x = (extended ? -moveSpeed : moveSpeed) * 0.015625f;
				    	velocity.y = 0;
				    	break;
				    case Up:
				    	velocity.y = (extended ? -moveSpeed : moveSpeed) * 0.015625f;
				    	velocity.x = 0;
				    	break;
				    case Down:
				    	velocity.y = (extended ? moveSpeed : -moveSpeed) * 0.015625f;
				    	velocity.x = 0;
				    	break;
				    }
				    body.setLinearVelocity(velocity);
				}
			}
			else
			{
				// At rest, the plant waits showDelay before heading to targetPosition and
				// hideDelay before leaving it.
				timer += delta;
				float delay = extended ? hideDelay : showDelay;
				if (timer >= delay)
				{
					// start moving again.
					if (!extended)
					{
						// Leaving the far rest point needs no player check.
						moving = true;
						extended = true;
						Vector2 velocity = body.getLinearVelocity();
					    switch (direction)
					    {
					    case Left:
					    	velocity.x = (extended ? moveSpeed : -moveSpeed) * 0.015625f;
					    	velocity.y = 0;
					    	break;
					    case Right:
					    	velocity.x =(extended ? -moveSpeed : moveSpeed) * 0.015625f;
					    	velocity.y = 0;
					    	break;
					    case Up:
					    	velocity.y = (extended ? -moveSpeed : moveSpeed) * 0.015625f;
					    	velocity.x = 0;
					    	break;
					    case Down:
					    	velocity.y = (extended ? moveSpeed : -moveSpeed) * 0.015625f;
					    	velocity.x = 0;
					    	break;
					    }
						timer = 0;
						body.setLinearVelocity(velocity);
					}
					else
					{
						// The plant leaves targetPosition only when the player's horizontal span
						// lies wholly outside a window of two body widths either side of the
						// plant's center, whatever the direction. A 38.4-wide body centered at 500
						// gives a window of 423.2 to 576.8. Otherwise timer is not reset, so the
						// check repeats every frame until the player moves away.
						Vector2 mPos = level.marioPlayer.body.getPosition().scl(64f);
						Rectangle playerBounds = level.marioPlayer.bounds;
						Vector2 myPos = body.getPosition().scl(64f);
						float minX = myPos.x - bounds.width * 2;
						float maxX = myPos.x + bounds.width * 2;
						float pminX = mPos.x - playerBounds.width / 2;
						float pmaxX = mPos.x + playerBounds.width / 2;
						if (pminX > maxX || pmaxX < minX)
						{
							moving = true;
							extended = false;
							Vector2 velocity = body.getLinearVelocity();
						    switch (direction)
						    {
						    case Left:
						    	velocity.x = (extended ? moveSpeed : -moveSpeed) * 0.015625f;
						    	velocity.y = 0;
						    	break;
						    case Right:
						    	velocity.x = (extended ? -moveSpeed : moveSpeed) * 0.015625f;
						    	velocity.y = 0;
						    	break;
						    case Up:
						    	velocity.y = (extended ? -moveSpeed : moveSpeed) * 0.015625f;
						    	velocity.x = 0;
						    	break;
						    case Down:
						    	velocity.y = (extended ? moveSpeed : -moveSpeed) * 0.015625f;
						    	velocity.x = 0;
						    	break;
						    }
							timer = 0;
							body.setLinearVelocity(velocity);
						}
					}
				}
			}
			// The animation advances only while the body is active and the plant is not destroyed.
			animation.update(delta);
			sprite = animation.getCurrentSprite();
		}
	}

	@Override
	protected void onMapLoad(MapObject object, LevelScene levelScene)
	{
		super.onMapLoad(object, levelScene);
		animation = new FrameAnimation("plant", levelScene.atlas, 1.0f / 6.0f, 1);
	}
	
	@Override
	protected void onBump(PhysicsEntity other)
	{
		super.onBump(other);
		// Any bump destroys the plant with the bullet reason, so onDestroy awards the score.
		destroy(DestroyReason.BulletCollide);
	}
	
	@Override
	protected void onDestroy(DestroyReason reason)
	{
		if (reason == DestroyReason.BulletCollide || reason == DestroyReason.StarMan)
		{
			// A score of 200 appears at the body center in pixels, raised by half the body height.
			level.showScore(getParent(), 200, body.getPosition().scl(64f).add(0, bounds.height / 2));
		}
		super.onDestroy(reason);
	}
	
	@Override
	protected void loadProperties(MapObject object, LevelScene levelScene)
	{
		super.loadProperties(object, levelScene);
		MapProperties props = object.getProperties();
		boolean bHalfX = props.get("bHalfX", false, boolean.class);
		boolean bHalfY = props.get("bHalfY", false, boolean.class);
		// Direction defaults to Up when the map object gives none.
		direction = Direction.fromName(props.get("direction", "Up", String.class));
		
		resetPending = true;
		
		// Each case makes the body 0.6 by 1.2 cells, with the long side on the travel axis, and
		// puts targetPosition one hideDistance back from the far rest point. For Up with
		// pixelsPerMeter 64, this gives width 38.4, height 76.8, hideDistance 112.8, bounds.y = y
		// − 112.8 and targetPosition = y − 74.4, so at the far rest point the body's bottom sits
		// on the map y.
		switch (direction)
		{
		
		case Left:
			bounds.height = levelScene.pixelsPerMeter * 0.6f;
			bounds.width = levelScene.pixelsPerMeter * 1.2f;
			hideDistance = bounds.width + 36;
			bounds.y = props.get("y", 0f, float.class) + levelScene.pixelsPerMeter / 2 - bounds.height / 2;
			// Left and Down mirror this from the far side of the cell: here, at the far rest
			// point, the body's right edge lands on x + pixelsPerMeter.
			bounds.x = props.get("x", 0f, float.class) + hideDistance + levelScene.pixelsPerMeter - bounds.width;
			targetPosition = bounds.x + bounds.width / 2;
			offsetX = -10;
			offsetY = 0;
			break;
		case Right:
			bounds.height = levelScene.pixelsPerMeter * 0.6f;
			bounds.width = levelScene.pixelsPerMeter * 1.2f;
			hideDistance = bounds.width + 36;
			bounds.y = props.get("y", 0f, float.class) + levelScene.pixelsPerMeter / 2 - bounds.height / 2;
			bounds.x = props.get("x", 0f, float.class) - hideDistance;
			targetPosition = bounds.x + bounds.width / 2;
			offsetX = 10;
			offsetY = 0;
			break;
		case Up:
			bounds.width = levelScene.pixelsPerMeter * 0.6f;
			bounds.height = levelScene.pixelsPerMeter * 1.2f;
			hideDistance = bounds.height + 36;
			bounds.x = props.get("x", 0f, float.class) + levelScene.pixelsPerMeter / 2 - bounds.width / 2;
			bounds.y = props.get("y", 0f, float.class) - hideDistance;
			targetPosition = bounds.y + bounds.height / 2;
			offsetY = 10;
			offsetX = 0;
			break;
		case Down:
			bounds.width = levelScene.pixelsPerMeter * 0.6f;
			bounds.height = levelScene.pixelsPerMeter * 1.2f;
			hideDistance = bounds.height + 36;
			bounds.x = props.get("x", 0f, float.class) + levelScene.pixelsPerMeter / 2 - bounds.width / 2;
			bounds.y = props.get("y", 0f, float.class) + hideDistance + levelScene.pixelsPerMeter - bounds.height;
			targetPosition = bounds.y + bounds.height / 2;
			offsetY = -10;
			offsetX = 0;
			break;
		}
		// Half-cell shifts move bounds on either axis, but targetPosition follows only along the
		// travel axis.
		if (bHalfX) bounds.x += levelScene.pixelsPerMeter / 2;
		if (bHalfY) bounds.y += levelScene.pixelsPerMeter / 2;
		// A half-cell shift along the travel axis moves the shown position with it.
		if (bHalfX && (direction == Direction.Left || direction == Direction.Right)) targetPosition += levelScene.pixelsPerMeter / 2;
		if (bHalfY && (direction == Direction.Up || direction == Direction.Down)) targetPosition += levelScene.pixelsPerMeter / 2;
		hideDelay = props.get("fDelayHide", 2f, float.class);
		showDelay = props.get("fDelayShow", 2f, float.class);
		moveSpeed = props.get("fMovingSpeed", 80f, float.class);
		// The plant starts at rest with timer already at hideDelay. With the default equal delays,
		// the first update heads for targetPosition, which the body already occupies, so on the
		// next frame it counts as arrived and the hideDelay wait begins.
		moving = false;
		extended = false;
		timer = hideDelay;
		animation.reset();
		sprite = animation.getCurrentSprite();
		syncBounds();
	}
	
	@Override
	public void draw(Batch spriteBatch, float alpha)
	{
		super.draw(spriteBatch, alpha);
		// Drawn after the base class and always at full opacity.
		sprite.draw(spriteBatch, 1.0f);
	}

	@Override
	protected void onStomp() 
	{
		// Unless the player is invincible, a stomp only changes the player's size; when
		// invincible, the plant dies with the StarMan reason, which shows the score.
		if (level.marioPlayer.isInvincible()) destroy(DestroyReason.StarMan);
		else  level.marioPlayer.toggleSize();
	}
	
	@Override
	public void reset() 
	{
		super.reset();
		resetPending = true;
	}
	
	@Override
	protected void afterUpdate() 
	{
		super.afterUpdate();
		// Centers the sprite on bounds, then shifts it by offsetX and offsetY.
		sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2 + offsetX, bounds.y + (bounds.height - sprite.getHeight()) / 2 + offsetY);
		sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
		// Up is the unrotated pose, and Left and Down are also mirrored horizontally; each setter
		// runs only when the value differs.
		switch (direction)
		{
		case Left:
			if (sprite.getRotation() != 90) sprite.setRotation(90);
			if (sprite.getScaleX() != -1 || sprite.getScaleY() != 1) sprite.setScale(-1, 1);
			break;
		case Right:
			if (sprite.getRotation() != -90) sprite.setRotation(-90);
			if (sprite.getScaleX() != 1 || sprite.getScaleY() != 1) sprite.setScale(1, 1);
			break;
		case Down:
			if (sprite.getRotation() != 180) sprite.setRotation(180);
			if (sprite.getScaleX() != -1 || sprite.getScaleY() != 1) sprite.setScale(-1, 1);
			break;
		case Up:
			if (sprite.getRotation() != 0) sprite.setRotation(0);
			if (sprite.getScaleX() != 1 || sprite.getScaleY() != 1) sprite.setScale(1, 1);
			break;
		}
	}
	
	public void resetPosition()
	{
		// Snaps the body to targetPosition on the travel axis only, stops it, and restores the
		// state loadProperties leaves, so the cycle starts over as after loading; a destroyed
		// plant is left as it is.
		if (!isDestroyed())
		{
			Vector2 position = body.getPosition();
			switch (direction)
			{
			
			case Left: position.x = 0.015625f * targetPosition; break;
			case Right: position.x = 0.015625f * targetPosition; break;
			case Up: position.y = 0.015625f * targetPosition; break;
			case Down: position.y = 0.015625f * targetPosition; break;
			}
			body.setTransform(position, 0);
			body.setLinearVelocity(0, 0);
			moving = false;
			extended = false;
			timer = hideDelay;
		}
	}
	
}
