/*
 * A one-tile effect that plays the exp animation centred on the map object's x and y and destroys
 * itself once the animation finishes. onMapLoad builds the animation, load sizes the bounds and
 * places the first frame, and update advances frames and keeps the sprite centred.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;

public class Explosion extends GameObject {
	// Graphics
	private FrameAnimation animation;
	private Sprite sprite;
	
	@Override
	protected void update(float delta) {
		super.update(delta);
		animation.update(delta);
		sprite = animation.getCurrentSprite();
		sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2, 
				bounds.y + (bounds.height - sprite.getHeight()) / 2);
		// Is animation finished?
		if(animation.isFinished()) {
			destroy(DestroyReason.Normal);
		}
	}
	
	@Override
	protected void onMapLoad(MapObject object, LevelScene scene) {
		super.onMapLoad(object, scene);
		animation = new FrameAnimation("exp", scene.atlas, 0.05f, 0);
	}

	@Override
	public void load(MapObject object, LevelScene scene) {
		super.load(object, scene);
		MapProperties props = object.getProperties();
		
		bounds.width = bounds.height = scene.pixelsPerMeter;
		// The x and y properties are treated as the centre: with a 64-pixel tile and x 200,
		// bounds.x becomes 168.
		bounds.x = (float)props.get("x", float.class) - bounds.width / 2;
		bounds.y = (float)props.get("y", float.class) - bounds.height / 2;
		syncBounds();
		
		animation.reset();
		sprite = animation.getCurrentSprite();
		sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2, 
				bounds.y + (bounds.height - sprite.getHeight()) / 2);
	}
	
	@Override
	public void draw(Batch b, float alpha) {
		super.draw(b, alpha);
		sprite.draw(b, alpha);
	}

}
