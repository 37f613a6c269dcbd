/*
 * A coin that either sits as a plain collectible, waits with a motionless body until onHit, or
 * pops upward under gravity and collects itself on the way down. loadProperties reshapes the
 * bounds and reads the bIsPopup and bOnHittable flags, and createBody then picks one of three body
 * setups from those flags, so it relies on them being loaded first. onHit switches a waiting coin
 * into popup mode at runtime. Each update advances the coin animation and, for popups, compares
 * the body's pixel height with startY, first to raise the draw order and then to trigger
 * collection.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class CoinBlock extends Collectible {
	// graphics
	private FrameAnimation animation;
	private Sprite sprite;

	// attributes
	private boolean hittable;
	private boolean popup;
	private float startY;
	private boolean collected;

	@Override
	protected void createBody() {
		// Popup coins start with upward speed 1450 and gravity scale 3, the same values onHit
		// applies; collected is used here only as a flag that the draw order still needs raising,
		// and update clears it.
		if(popup) {
			collected = true;
			body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, 0, 1450f, 
					bounds.x, bounds.y, bounds.width, bounds.height, false, 3f, false, (short) 0, (short) 0);
		} else if(hittable) {
			collected = false;
			// Hittable coins get a motionless body with their own filter bits and stay in place
			// until onHit gives them velocity.
			body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, 0, 0, 
					bounds.x, bounds.y, bounds.width, bounds.height, false, 0, true, (short) 20, (short) 40);
		} else {
			collected = false;
			super.createBody();
		}
	}
	
	@Override
	protected void update(float delta) {
		super.update(delta);
		animation.update(delta);
		this.sprite = animation.getCurrentSprite();
		
		if(popup) {
			Vector2 pos = body.getPosition();
			// Box2D positions are scaled by 64 to compare with the pixel-based startY and
			// pixelsPerMeter.
			float y = pos.scl(64f).y;
			// Correct draw order
			if(collected && y >= startY + level.pixelsPerMeter) {
				collected = false;
				toFront();
			}
			// Show score
			if(body.getLinearVelocity().y < 0 && y <= startY + level.pixelsPerMeter) {
				onTriggered();
				destroy(DestroyReason.CollectItem);
			}
		}
	}

	@Override
	protected void onMapLoad(MapObject object, LevelScene scene) {
		super.onMapLoad(object, scene);
		animation = new FrameAnimation("coin", scene.atlas, 0.16666667f, 1);
	}

	@Override
	public void onHit(Block block, float hitX, float hitY) {
		this.popup = true;
		body.setGravityScale(3f);
		// 1450 * 0.015625 is 1450 / 64, about 22.66, the pixel speed converted to body units.
		body.setLinearVelocity(0, 1450f * 0.015625f);
	}
	
	@Override
	protected void onTriggered() {
		super.onTriggered();
		level.onCoinCollected();
		if(popup) {
			level.showScore(getParent(), 200, body.getPosition().scl(64f));
		}
	}
	
	@Override
	protected void loadProperties(MapObject object, LevelScene scene) {
		super.loadProperties(object, scene);
		
		// Custom the bounds of the object
		// Move to the center of the tile
		bounds.x += bounds.width / 2;
		bounds.y += bounds.height / 2;
		// Calculate the size
		bounds.width = scene.pixelsPerMeter * 0.8f;
		// Move to the right
		bounds.x += scene.pixelsPerMeter * 0.1f;
		// With a 64-pixel tile, an object at x 0 and width 64 ends with x 32, then width 51.2,
		// then x 38.4.
		syncBounds();
		
		// Read properties
		MapProperties props = object.getProperties();
		// Both flags default to false, which leaves createBody on the plain collectible path.
		this.hittable = (boolean)props.get("bOnHittable", false, boolean.class);
		this.popup = (boolean)props.get("bIsPopup", false, boolean.class);
		
		// Create sprite
		animation.reset();
		sprite = animation.getCurrentSprite();
		sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2, 
				bounds.y + (bounds.height - sprite.getHeight()) / 2);
		
		// Calculate start Y
		startY = bounds.y + bounds.height / 2;
	}
	
	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		sprite.draw(batch, alpha);
	}
	
	@Override
	public void reset() {
		super.reset();
		// Of this class's fields, reset clears only hittable.
		this.hittable = false;
	}
	
	@Override
	protected void afterUpdate() {
		super.afterUpdate();
		// The sprite is recentred on the current bounds every time afterUpdate runs, so it follows
		// the popping body.
		sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2, 
				bounds.y + (bounds.height - sprite.getHeight()) / 2);
	}

}
