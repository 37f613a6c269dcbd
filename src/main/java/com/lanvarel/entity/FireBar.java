/*
 * A spinning bar of lava balls built as a single body carrying length square fixtures spaced one
 * ball width apart along its local x axis, turned by an angular velocity set in onActivated.
 * loadProperties reads the length, starting angle and speed and shrinks the bounds to half a tile
 * centred in the map tile; createBody builds the fixtures from those values, so it needs them
 * loaded first. draw places each ball sprite from the body's angle, and syncBounds sizes the actor
 * to a square covering the bar's full sweep.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class FireBar extends Enemy {
	// Graphics
	private Sprite ballSprite;
	private boolean active = false;
	private Vector2 offset = new Vector2();
	// Attributes
	private int length;
	private float angularSpeed;
	private float initialAngle;
	private float rotation = 0;
	
	@Override
	protected void createBody() {
		body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, 0, 0,
				bounds.x, bounds.y, bounds.width, bounds.height, this.initialAngle, false, 0, true, (short) 2052, (short) 1032);
		// Create multiple fixtures
		for(int i = 1; i < length; i++) {
			// Fixture i sits i ball widths from the pivot; with the default length 6 this loop
			// adds five fixtures to the body's own.
			BodyFactory.createPolygonFixture(this, i * bounds.width, 0, bounds.width / 2, bounds.height / 2, true, (short) 2052, (short) 1032);
		}
	}
	
	@Override
	protected void onMapLoad(MapObject object, LevelScene scene) {
		super.onMapLoad(object, scene);
		ballSprite = scene.atlas.createSprite("lava-ball");
	}
	
	@Override
	protected void loadProperties(MapObject object, LevelScene scene) {
		super.loadProperties(object, scene);
		MapProperties props = object.getProperties();
		// Get properties
		length = (int)props.get("iLength", 6, int.class);
		initialAngle = (float)props.get("fInitAngle", 0f, float.class);
		// Degrees to radians
		angularSpeed = (float)props.get("fSpeed", 0f, float.class) * 0.017453292f;
		// Set width/height, fixes position
		bounds.x = (float)props.get("x", 0f, float.class);
		bounds.y = (float)props.get("y", 0f, float.class);
		// With a 64-pixel tile the ball is 32 square and moved 16 right and up, centring it in the
		// map tile.
		bounds.width = bounds.height = scene.pixelsPerMeter / 2;
		bounds.x += (scene.pixelsPerMeter - bounds.width) / 2;
		bounds.y += (scene.pixelsPerMeter - bounds.height) / 2;
		
		this.active = false;
		this.rotation = 0;
		syncBounds();
	}
	
	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		// Radians to degrees
		ballSprite.setRotation(body.getAngle() * 57.295776f + rotation);
		// Rotation grows by 30 degrees on every draw call, independent of delta, so each ball
		// spins on top of the bar's angle.
		rotation += 30;
		// Set ball origin
		ballSprite.setOrigin(ballSprite.getWidth() / 2, ballSprite.getHeight() / 2);
		// Draw each ball
		for(int i = 0; i < length; i++) {
			// Set ball position
			offset.set(i * bounds.width, 0).rotateRad(body.getAngle());
			offset.sub(ballSprite.getWidth() / 2, ballSprite.getHeight() / 2); // Offset to center
			// Each ball's rotated distance along the bar, less half the sprite size, is added to
			// the pivot centre, so every sprite is centred on its fixture.
			ballSprite.setPosition(offset.x + bounds.x + bounds.width / 2, offset.y + bounds.y + bounds.height / 2);
			// Draw
			ballSprite.draw(batch, alpha);
		}
	}
	
	@Override
	protected void afterUpdate() {
		super.afterUpdate();
		// Keeps the enlarged actor centred on the pivot after the body moves.
		setPosition(bounds.x + bounds.width / 2 - getWidth() / 2,
				bounds.y + bounds.height / 2 - getHeight() / 2);
	}
	
	@Override
	protected void onActivated() {
		super.onActivated();
		// Set rotation speed
		body.setAngularVelocity(angularSpeed);
	}
	
	@Override
	public void syncBounds() {
		// The bar reaches length minus one widths on each side of the pivot plus the pivot ball
		// itself: length 6 and width 32 give 11 * 32 = 352.
		setSize((length * 2 - 1) * bounds.width, (length * 2 - 1) * bounds.height);
		setPosition(bounds.x + bounds.width / 2 - getWidth() / 2,
				bounds.y + bounds.height / 2 - getHeight() / 2);
	}

}
