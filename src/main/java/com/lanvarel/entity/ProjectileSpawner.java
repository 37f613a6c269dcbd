/*
 * Periodically launches either a CheepCheep aimed at the player or a Lava ball straight up, while
 * the spawner is activated and on screen. load reads the interval and type, and update accumulates
 * time. spawnProjectile computes launch velocities from a fixed apex height and a gravity of 25
 * meters/s² in pixels, then inserts the new entity next to the spawner. The timer resets only
 * after a spawn succeeds.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;

public class ProjectileSpawner extends GameObject
{
	public enum ProjectileType
	{
		CheepCheep("CheepCheep"),
		Lava("Lava");
		
		private String label;
		private ProjectileType(String label)
		{
			this.label = label;
		}
		/**
		 * Matches labels case-insensitively; an unmatched or null name falls back to Lava.
		 */
		public static ProjectileType fromName(String name)
		{
			for(ProjectileType type : values())
			{
				if(type.label.equalsIgnoreCase(name))
				{
					return type;
				}
			}
			return ProjectileType.Lava;
		}
	}
	
	private float spawnInterval;
	private float spawnTimer = 0;
	private ProjectileType type;
	
	private boolean spawnProjectile()
	{
		MapObject object = level.popupFactory.obtain();
		MapProperties p = object.getProperties();
		p.put("x", bounds.x+bounds.width/2);
		p.put("y", bounds.y+bounds.height/2);
		GameObject object2 = null;
		switch(type)
		{
		case CheepCheep:
		{
			// dx and dy run from the spawner's center to the player's center.
			float dx = level.marioPlayer.bounds.x+level.marioPlayer.bounds.width/2-bounds.x-bounds.width/2;
			float dy = level.marioPlayer.bounds.y+level.marioPlayer.bounds.height/2-bounds.y-bounds.height/2;
			// The fish aims 0 to 4 whole meters past the player in the direction the player moves,
			// and rightward when the player stands still.
			float sign = Math.signum(level.marioPlayer.body.getLinearVelocity().x);
			if(sign == 0){sign = 1;}
			float dx2 = sign*(level.pixelsPerMeter*MathUtils.random(0,4));
			float maxX = dx+dx2;
			
			float gravity = 25*level.pixelsPerMeter;
			float maxY = 13*level.pixelsPerMeter;
			// The apex is 13 meters above the spawner; a player centered higher cannot be reached,
			// so nothing spawns and update retries on the next tick.
			if(maxY < dy){return false;}
			float yVel = (float)Math.sqrt(2*gravity*maxY);
			// Flight time is the rise to the apex, sqrt(2gh)/g, plus the fall from the apex down
			// to dy, sqrt(2g(h-dy))/g; at 64 pixels per meter with dy = 0 this is 2*1631.7/1600,
			// about 2.04 s, so a 128-pixel offset gives an xVel near 62.7.
			float t = (float)((Math.sqrt(2*gravity*maxY)+Math.sqrt(maxY*(2*gravity)-dy*(2*gravity)))/gravity);
			float xVel = maxX/t;
			p.put("bCanDestroyByBullet", true);
			p.put("fVelocityX", xVel);
			p.put("fVelocityY", yVel);
			object2 = EntityType.CheepCheep.create(object, level);
		}
			break;
		case Lava:
		{
			float maxY = 10*level.pixelsPerMeter;
			// Rises 10 meters before falling: sqrt(2*1600*640), about 1431 px/s at 64 pixels per
			// meter.
			float yVel = (float)Math.sqrt(2*(25f*level.pixelsPerMeter)*maxY);
			p.put("bCanDestroyByBullet", false);
			p.put("fVelocityX", 0f);
			p.put("fVelocityY", yVel);
			p.put("bNoGravity",false);
			object2 = EntityType.Lava.create(object, level);
		}
			break;
		}
		if(object2 != null)
        {
            // Inserted just before the spawner in the parent's child order.
            getParent().addActorBefore(this, object2);
            return true;
        }
		return false;
	}
	@Override
	protected void update(float dt)
	{
		super.update(dt);
	    if (isActivated()&&isOnScreen())
	    {
	    	spawnTimer += dt;
	        if (spawnTimer >= spawnInterval)
	        {
	        	if(spawnProjectile())
	        	{
	        		// A failed attempt leaves the timer past the interval, so spawning is retried
	        		// on every update.
	        		spawnTimer = 0;
	        	}
	        }
	    }
	}
	@Override
	public void load(MapObject object,LevelScene level)
	{
		super.load(object, level);
		MapProperties p = object.getProperties();
		spawnInterval = p.get("fTime", 2.5f, float.class);
		type = ProjectileType.fromName(p.get("type","Lava",String.class));
		bounds.width = bounds.height = level.pixelsPerMeter;
		bounds.x = p.get("x",0f,float.class);
		bounds.y = p.get("y", 0f, float.class)-level.pixelsPerMeter;
		// Starting at 0 makes the first projectile wait a full interval, 2.5 seconds by default.
		spawnTimer = 0;
		syncBounds();
	}
}
