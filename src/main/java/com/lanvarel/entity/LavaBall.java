/*
 * Non-solid projectile with a sprite that is rotated toward its horizontal direction and flipped
 * vertically while descending. loadProperties sizes and centers it and plays the spawn sound, and
 * createBody applies the velocity and the optional no-gravity choice. afterUpdate keeps the sprite
 * on the body and refreshes the falling flag and rotation that draw applies.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.game.core.GameEvent;

public class LavaBall extends Creature
{
	private Sprite sprite;
	private float rotation;
	private boolean noGravity,isFalling;
	
	/**
	 * bNoGravity passes 0 rather than 1 as the gravity argument, so such a ball keeps its starting
	 * velocity.
	 */
	@Override
	protected void createBody()
	{
		 // create the body
        body = BodyFactory.createBody(this,
                BodyDef.BodyType.DynamicBody, velocityX, velocityY, bounds.x, bounds.y, bounds.width, bounds.height, false, noGravity?0f:1f, true,
                (short)2052, (short)1032);
	}
	@Override
	protected void onMapLoad(MapObject object,LevelScene level)
	{
		super.onMapLoad(object, level);
		// loadProperties positions this sprite, so it has to be created by then.
		sprite = level.atlas.createSprite("lava-flying-ball");
	    sprite.setOrigin(sprite.getWidth()/2, sprite.getHeight()/2);
	}
	@Override
	protected void loadProperties(MapObject object,LevelScene level)
	{
		super.loadProperties(object, level);
		// A three-quarter-meter square centered on the map point.
		bounds.width = bounds.height = level.pixelsPerMeter*0.75f;
		MapProperties p = object.getProperties();
		bounds.x = p.get("x", 0f, float.class)-bounds.width/2;
		bounds.y = p.get("y", 0f, float.class)-bounds.height/2;
	    noGravity = p.get("bNoGravity",false,boolean.class);
		level.playSound(GameEvent.ProjectileSpawn);
		syncBounds();
		// Centers the sprite on the bounds whatever the sprite's own size.
		sprite.setPosition(bounds.x+(bounds.width-sprite.getWidth())/2, bounds.y+(bounds.height-sprite.getHeight())/2);
	    rotation = 0;
	    
	}
	
	@Override
	public void draw(Batch b,float a)
	{
		super.draw(b,a);
		// The vertical flip is undone after drawing, so the sprite's stored flip state never
		// accumulates between frames.
		if(isFalling)
        {
            sprite.flip(false, true);
        }
		if(sprite.getRotation()!=rotation)
		{
			sprite.setRotation(rotation);
		}
		sprite.draw(b,1);
		if(isFalling)
		{
			sprite.flip(false, true);
	    }
	}
	@Override
	protected void afterUpdate()
	{
		super.afterUpdate();
		sprite.setPosition(bounds.x+(bounds.width-sprite.getWidth())/2, bounds.y+(bounds.height-sprite.getHeight())/2);
		
		// Any downward body velocity counts as falling, so the ball draws upside down on its way
		// down.
		if(body.getLinearVelocity().y<0f)
		{
			isFalling = true;
		}
		else
		{
			isFalling = false;
		}
		// Rotation follows the velocityX field, not the body: 90 degrees for leftward and -90 for
		// rightward; a zero velocityX keeps the last rotation, which starts at 0.
		if(velocityX != 0)
		{
			rotation = (velocityX < 0f)?90:-90f;
		}
	}
	
	public boolean isSolid(){return false;}
}
