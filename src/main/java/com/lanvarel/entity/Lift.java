/*
 * Kinematic platform that sinks while the player rides it. beginContact sets isRiderOn only when
 * the contact normal shows the player on top, and endContact clears it when any contact with the
 * player ends. update turns the flag into motion: a starting downward speed, then more speed on
 * each update, then a stop in place once the rider leaves.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;

public class Lift extends PhysicsEntity
{
	private TextureRegion region;
	private boolean isRiderOn = false,isMoving = false;
	private float speed,fallSpeed;
	
	@Override
	protected void createBody()
	{
		super.createBody();
		body = BodyFactory.createBody(this,
	            BodyDef.BodyType.KinematicBody, 0, 0, bounds.x, bounds.y, bounds.width, bounds.height, false, 1, false,
	            (short)2, (short)1);
	}
	
	@Override
	protected void update(float dt)
	{
		super.update(dt);
		if(isRiderOn)
		{
			if(!isMoving)
			{
				isMoving = true;
				// The first riding update starts the descent at speed px/s, converted by 1/64: the
				// default of 150 becomes 2.34375 m/s.
				body.setLinearVelocity(0,-speed*0.015625f);
			}
			else
			{
				// Later updates add fallSpeed once per update, not scaled by dt: with the
				// defaults, ten updates reach 150 + 50 = 200 px/s, or 3.125 m/s.
				Vector2 vel = body.getLinearVelocity();
				vel.y-=fallSpeed*0.015625f;
				body.setLinearVelocity(vel);
			}
		}
		else
		{
			if(isMoving)
			{
				// Leaving stops the lift where it is; it does not move back up.
				body.setLinearVelocity(0,0);
				isMoving = false;
			}
		}
	}
	
	@Override
	public void beginContact(PhysicsEntity e1,PhysicsEntity e2, Contact c)
	{
		super.beginContact(e1,e2, c);
		if(e1 == this && e2 == level.marioPlayer)
		{
			// Box2D's world normal points from fixture A to fixture B, so a y of 1 with the lift
			// as A means the player is above it.
			float angle = c.getWorldManifold().getNormal().y;
			if(MathUtils.isEqual(angle,1,0.001f))
			{
				isRiderOn = true;
			}
		}
		else if(e1 == level.marioPlayer && e2 == this)
		{
			// With the player as A the normal is reversed, so -1 marks the same standing case.
			float angle = c.getWorldManifold().getNormal().y;
			if(MathUtils.isEqual(angle,-1,0.001f))
			{
				isRiderOn = true;
			}
		}
	}
	
	@Override
	public void endContact(PhysicsEntity e1,PhysicsEntity e2, Contact c)
	{
		super.endContact(e1,e2, c);
		// Any contact end with the player clears the rider, side contacts included.
		if(e1 == this && e2 == level.marioPlayer)
		{
			isRiderOn = false;
		}
		else if(e1 == level.marioPlayer && e2 == this)
		{
			isRiderOn = false;
		}
	}
	
	@Override
	protected void loadProperties(MapObject object,LevelScene level)
	{
		super.loadProperties(object,level);
		
		MapProperties p = object.getProperties();
		bounds.x = p.get("x",float.class);
		// The lift is half a meter tall and raised half a meter, so it fills the upper half of the
		// map cell that starts at y.
		bounds.y = p.get("y",float.class)+level.pixelsPerMeter/2;
		bounds.height = level.pixelsPerMeter/2;
		int length = p.get("iLiftLength", 3, int.class);
		bounds.width = length*level.pixelsPerMeter;
		speed = p.get("speed", 150f, float.class);
		fallSpeed = p.get("fallSpeed",5f,float.class);
		TextureRegion r = level.atlas.findRegion("platform");
		// The texture is cropped from the atlas region's left edge to the lift width in pixels: 3
		// meters at 64 pixels per meter gives 192.
		region = new TextureRegion(r, 0, 0, (int)bounds.width, r.getRegionHeight());
		syncBounds();
	}
	
	@Override
	public void draw(Batch b,float a)
	{
		super.draw(b,a);
		// The region is centered vertically within the half-meter bounds.
		b.draw(region, bounds.x, bounds.y+(bounds.height-region.getRegionHeight())/2);
	}
}
