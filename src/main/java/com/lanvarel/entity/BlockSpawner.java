/*
 * Periodically creates one-way Ground platforms that move at a configured velocity, counting time
 * only while the spawner is activated and on screen. load reads size, velocity and interval and
 * offsets the spawn point, update runs the timer, and spawnPlatform builds each platform from a
 * pooled map object.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;

public class BlockSpawner extends GameObject
{
	private float spawnInterval,spawnTimer,velocityX,velocityY;
	private int blockCount;
	
	private void spawnPlatform()
	{
		MapObject object = level.popupFactory.obtain();
		MapProperties p = object.getProperties();
		p.put("x", bounds.x);
		p.put("y", bounds.y);
		// Each platform is blockCount meters wide and half a meter tall, placed at the spawner's
		// corner.
		p.put("width",blockCount*level.pixelsPerMeter);
		p.put("height", level.pixelsPerMeter/2);
		p.put("bOneWay",true);
		p.put("vx", velocityX);
		p.put("vy",velocityY);
		p.put("generated",true);
		getParent().addActor(EntityType.Ground.create(object, level));
	}
	@Override
	protected void update(float dt)
	{
		super.update(dt);
		if(isActivated()&&isOnScreen())
	    {
			spawnTimer+=dt;
			if(spawnTimer>=spawnInterval)
			{
				// Subtracting keeps the overshoot, so with a 3-second interval a timer at 3.02
				// restarts at 0.02 rather than 0.
				spawnTimer-=spawnInterval;
				spawnPlatform();
			}
	    }
	}
	@Override
	public void load(MapObject object,LevelScene level)
	{
		super.load(object, level);
		MapProperties p = object.getProperties();
		bounds.width = bounds.height = level.pixelsPerMeter;
		bounds.x = p.get("x",0f,float.class);
		bounds.y = p.get("y",0f,float.class);
		blockCount = p.get("iLiftLength", 1, int.class);
		velocityX = p.get("fVelocityX",0f,float.class);
		velocityY = p.get("fVelocityY",0f,float.class);
		spawnInterval = p.get("fTime",3f,float.class);
		// Starting full makes the first platform appear on the first activated, on-screen update.
		spawnTimer = spawnInterval;
		// The spawn point moves one meter against the vertical motion: up for platforms moving
		// down, and down for platforms moving up.
		if(velocityY < 0)
		{
			bounds.y+=level.pixelsPerMeter;
		}
		else if(velocityY > 0)
		{
			bounds.y-=level.pixelsPerMeter;
		}
		syncBounds();
	}
	@Override
	protected void onActivated()
	{
		super.onActivated();
	}
}
