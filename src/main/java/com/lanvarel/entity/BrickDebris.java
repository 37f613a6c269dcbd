/*
 * A tumbling brick fragment made from the popup properties that BrickBlock.onDestroy fills in.
 * loadProperties reads the sprite name, the velocity, the spin and the center point, and sizes
 * bounds to the sprite. createBody then starts a dynamic body with that velocity and spin, so
 * loadProperties has to run first. afterUpdate copies the body's angle and the bounds position
 * onto the sprite.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class BrickDebris extends PhysicsEntity {
	private Sprite sprite;
	private float velocityX, velocityY, angularVelocity;

	@Override
	protected void createBody() {
		this.body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, velocityX, velocityY, bounds.x, bounds.y, bounds.width, bounds.height, false, 1, false, (short) 0,
				(short) 0);
		// Rotation is enabled before the spin is applied, so the body can turn.
		this.body.setFixedRotation(false);
		this.body.setAngularVelocity(angularVelocity);
	}

	@Override
	protected void loadProperties(MapObject mapObject, LevelScene level) {
		super.loadProperties(mapObject, level);
		MapProperties properties = mapObject.getProperties();
		String piece = properties.get("piece", String.class);
		sprite = level.atlas.createSprite(piece);
		velocityX = properties.get("vx", Float.TYPE);
		velocityY = properties.get("vy", Float.TYPE);
		angularVelocity = properties.get("angularVelocity", Float.TYPE);
		bounds.width = sprite.getWidth();
		bounds.height = sprite.getHeight();
		// x and y give the center of the piece, so bounds is shifted back by half its size.
		bounds.x = properties.get("x", Float.TYPE) - bounds.width / 2;
		bounds.y = properties.get("y", Float.TYPE) - bounds.height / 2;
		syncBounds();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		sprite.draw(batch, 1);
	}

	@Override
	protected void afterUpdate() {
		super.afterUpdate();
		// The Box2D angle is in radians, but Sprite rotation takes degrees.
		sprite.setRotation((float) (body.getAngle() * MathUtils.radiansToDegrees));
		sprite.setPosition(bounds.x, bounds.y);
	}

}
