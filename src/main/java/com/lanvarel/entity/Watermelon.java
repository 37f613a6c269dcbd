/*
 * A power-up that rises out of its tile over 0.6 seconds and, when triggered, powers up the
 * player, plays the power-up sound and shows 1000 points. loadProperties narrows the bounds and
 * starts the sprite one full height below them, update moves offsetY from minus the height to 0,
 * and afterUpdate positions the sprite using that offset.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.game.core.GameEvent;

public class Watermelon extends Collectible {
	// graphics
	private Sprite sprite;
	// attributes
	private float offsetY = 0;
	private float timer = 0;
	private boolean finished = false;

	@Override
	protected void update(float delta) {
		super.update(delta);
		if(!finished) {
			timer += delta;
			// With height 64 and timer 0.3, progress is 0.5 and offsetY -32; at 0.6 seconds
			// progress clamps to 1, offsetY settles at 0 and finished stops further changes.
			float progress = Math.min(1, timer / 0.6f);
			if(progress == 1) {
				offsetY = 0;
				finished = true;
			} else {
				offsetY = (progress - 1) * bounds.height;
			}
		}
	}

	@Override
	protected void onMapLoad(MapObject object, LevelScene scene) {
		super.onMapLoad(object, scene);
		this.sprite = scene.atlas.createSprite("waterlemon");
	}
	
	@Override
	protected void onTriggered() {
		super.onTriggered();
		level.marioPlayer.powerUp();
		level.playSound(GameEvent.PowerUp);
		// Show score
		level.showScore(getParent(), 1000, body.getPosition().scl(64f));
	}
	
	@Override
	protected void loadProperties(MapObject object, LevelScene scene) {
		super.loadProperties(object, scene);
		// A 64-pixel tile gives a 57.6 wide body shifted 3.2 right, keeping it centred.
		bounds.width = scene.pixelsPerMeter * 0.9f;
		bounds.x += scene.pixelsPerMeter * 0.05f;
		finished = false;
		// This starting offset matches the sprite placement below, so the rise begins exactly one
		// height down.
		offsetY = -bounds.height;
		this.timer = 0;
		sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2,
				bounds.y - bounds.height + (bounds.height - sprite.getHeight()) / 2);
	}
	
	@Override
	public void draw(Batch batch, float alpha) {
		super.draw(batch, alpha);
		sprite.draw(batch, alpha);
	}
	
	@Override
	protected void afterUpdate() {
		super.afterUpdate();
		sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2, 
				bounds.y + offsetY + (bounds.height - sprite.getHeight()) / 2);
	}

}
