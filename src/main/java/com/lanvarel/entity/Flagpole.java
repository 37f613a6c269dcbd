package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;

/**
 * Pole sensor. Touching it starts the flag slide, and when the slide ends the level is complete.
 */
public class Flagpole extends PhysicsEntity {
	// Graphics
	private Sprite flagBar;
	private Sprite flag;
	// Attributes
	private boolean descending;
	private boolean finished;
	private float slideOffset = 0;
	
	@Override
	protected void createBody() {
		body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, 0, 0,
				bounds.x, bounds.y, bounds.width, bounds.height, false, 0, true, (short) 4, (short) 8);
	}
	
	@Override
	protected void update(float delta) {
		super.update(delta);
		// Slide down
		if(descending) {
			// The slide moves 2 px per update, not scaled by time. It stops 30 px short of the
			// bar's height minus the flag's.
			slideOffset += 2f;
			// Set descending = false if maximum is reached
			if(slideOffset >= flagBar.getHeight() - flag.getHeight() - 30) {
				descending = false;
				finished = true;
				level.onLevelComplete();
			}
		}
	}
	
	@Override
	protected void onMapLoad(MapObject object, LevelScene scene) {
		super.onMapLoad(object, scene);
		flagBar = scene.atlas.createSprite("flagbar");
		flag = scene.atlas.createSprite("Flag");
	}
	
	@Override
	public void beginContact(PhysicsEntity contacter, PhysicsEntity contactee, Contact contact) {
		super.beginContact(contacter, contactee, contact);
		// Only activate if not finished
		if(!finished) {
			// Start sliding
			descending = true;
			// Stop countdown
			level.timerRunning = false;
			// Cancel player input
			level.setPendingInput(false);
			// Make player slide down
			level.marioPlayer.stopMovingLeft();
			level.marioPlayer.stopMovingRight();
			level.marioPlayer.cancelJumpRequest();
			level.marioPlayer.cancelShoot();
			level.marioPlayer.slideDownFlagpole();
		}
	}
	
	@Override
	protected void loadProperties(MapObject object, LevelScene scene) {
		super.loadProperties(object, scene);
		MapProperties props = object.getProperties();
		// Load position, width, height
		bounds.width = scene.pixelsPerMeter / 2;
		bounds.x = (float)props.get("x", float.class) + scene.pixelsPerMeter / 4;
		bounds.y = (float)props.get("y", float.class);
		// The pole reaches from its map y to the top of the map.
		bounds.height = scene.getMapHeight() - bounds.y;
		syncBounds();
		// Adjust sprite position
		flagBar.setPosition(bounds.x + (bounds.width - flagBar.getWidth()) / 2,
				bounds.y);
		flag.setPosition(bounds.x + bounds.width / 2 - flag.getWidth() - 8,
				bounds.y);
		// Reset attributes
		descending = false;
		finished = false;
		slideOffset = 0;
	}
	
	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		// The flag's y is recomputed each draw as the bar's top less the flag's height and
		// slideOffset. The flag is drawn before the bar, so the bar covers it.
		flag.setPosition(bounds.x + bounds.width / 2 - flag.getWidth() - 8,
				bounds.y + flagBar.getHeight() - flag.getHeight() - slideOffset);
		flag.draw(batch, alpha);
		flagBar.draw(batch, alpha);
	}
	
	@Override
	public boolean isStatic() {
		return true;
	}

}
