/*
 * Solid dynamic box for a shell, slightly smaller than one map cell and centered in it.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class Shell extends PhysicsEntity
{

	/**
	 * Always reports solid, so callers of isSolid treat the shell as blocking.
	 */
	public boolean isSolid()
	{
		return true;
	}
	
	@Override
	protected void createBody()
	{
		super.createBody();
		// create the body
        body = BodyFactory.createBody(this,
                BodyDef.BodyType.DynamicBody, 0f, 0f, bounds.x, bounds.y, bounds.width, bounds.height, false, 0f, true,
                (short)8192, (short)128);
	}
	@Override
	protected void loadProperties(MapObject object,LevelScene level)
	{
		 super.loadProperties(object,level);
	     MapProperties p = object.getProperties();
	     bounds.set(p.get("x", float.class),p.get("y",float.class),level.pixelsPerMeter,level.pixelsPerMeter);
	     // A 0.03-meter inset on each side with a 0.94-meter size keeps the box centered in the
	     // cell: at 64 pixels per meter that is 1.92 pixels in and 60.16 pixels across.
	     bounds.x+=(level.pixelsPerMeter*0.03f);
	     bounds.y+=(level.pixelsPerMeter*0.03f);
	     bounds.width = bounds.height = 0.94f*level.pixelsPerMeter;
	     syncBounds();
	}
}
