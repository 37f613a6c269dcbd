/*
 * Walks an enemy sideways at a constant speed, turning around on side contacts and, for subclasses
 * whose canPatrol returns true, at the edges of the floor it stands on. The contact callbacks fill
 * two lists and set a change flag. update reads them each frame, flips the sign of speed when
 * needed and writes the horizontal velocity to the body, keeping the body's vertical velocity.
 * reset empties both lists.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.utils.Array;

public class PatrolMover extends Enemy
{

    /**
     * Horizontal speed; its sign gives the direction of movement.
     */
    protected float speed;
    
    // whether to turn around at the edges of the floor it stands on
    protected boolean canPatrol()
    {
        return false;
    }
    
    /**
     * Entities touched from above; only the first one is used for edge patrol.
     */
    protected Array<PhysicsEntity> floorContacts = new Array<PhysicsEntity>();
    private boolean contactsChanged = false;
    private Array<PhysicsEntity> sideContacts = new Array<PhysicsEntity>();
    
    @Override
    protected void update(float delta)
    {
        super.update(delta);
        if (body == null || isDestroyed()) return;
        Vector2 velocity = body.getLinearVelocity();
        // Reverses when the side contact count is odd and contacts changed since the last update.
        // A first wall touch gives 1 and flips; two new side touches in one step give 2 and cancel
        // out; dropping from 2 to 1 flips again.
        if (sideContacts.size % 2 == 1 && contactsChanged)
        {
            speed = -speed;
        }
        contactsChanged = false;
        
        // If the body pokes past the floor's edge in its direction of travel, it turns and is
        // snapped back inside; a floor right edge of 640 with width 61.44 puts the center at
        // 609.28 pixels, which is 9.52 world units.
        if (canPatrol() && floorContacts.size > 0)
        {
            PhysicsEntity footNote = floorContacts.get(0);
            float left = footNote.bounds.x;
            float right = footNote.bounds.width + footNote.bounds.x;
            if (speed > 0 && bounds.x + bounds.width > right)
            {
                speed = -speed;
                Vector2 pos = body.getPosition();
                pos.x = (right - bounds.width / 2) * 0.015625f;
                body.setTransform(pos, 0);
            }
            else if (speed < 0 && bounds.x < left)
            {
                speed = -speed;
                Vector2 pos = body.getPosition();
                pos.x = (left + bounds.width / 2) * 0.015625f;
                body.setTransform(pos, 0);
            }
        }
        
        // Pixels per second converted to world units at 64 pixels per unit.
        velocity.x = speed * 0.015625f;
        body.setLinearVelocity(velocity);
    }
    
    @Override
    protected void onHitBy(PhysicsEntity entity, float normalx, float normaly, short objectHit)
    {
        // A squared x normal near 1 catches both sides with one test; other normals that are not
        // the floor case are ignored.
        if (MathUtils.isEqual(normalx * normalx, 1, 0.001f))
        {
            // hit from the side
            sideContacts.add(entity);
            contactsChanged = true;
        }
        else if (MathUtils.isEqual(normaly, -1, 0.001f))
        {
            // on the ground
            floorContacts.add(entity);
        }
    }
    
    @Override
    protected void onBumped(PhysicsEntity entity)
    {
        sideContacts.add(entity);
        contactsChanged = true;
    }
    
    @Override
    public void endContact(PhysicsEntity me, PhysicsEntity you, Contact contact)
    {
        super.endContact(me, you, contact);
        // Removes the other party, whichever side of the contact this entity is, and marks a
        // change even if nothing was removed.
        if (me == this)
        {
            sideContacts.removeValue(you, true);
            floorContacts.removeValue(you, true);
            contactsChanged = true;
        }
        else 
        {
            sideContacts.removeValue(me, true);
            floorContacts.removeValue(me, true);
            contactsChanged = true;
        }
    }
    
    @Override
    protected void loadProperties(MapObject object, LevelScene levelScene)
    {
        super.loadProperties(object, levelScene);
        MapProperties props = object.getProperties();

        // The default of -80 moves left; flipHorizontally reverses the sign.
        speed = props.get("fSpeed", -80f, float.class);
        if (props.get("flipHorizontally", false, boolean.class))
            speed = -speed;
        // A square of 0.96 cell, inset 0.02 cell on each side, so it sits centered in its cell.
        bounds.width = bounds.height = levelScene.pixelsPerMeter * 0.96f;
        bounds.x = props.get("x", float.class) + levelScene.pixelsPerMeter * 0.02f;
        bounds.y = props.get("y", float.class) + levelScene.pixelsPerMeter * 0.02f;
        boolean bHalfX = props.get("bHalfX", false, boolean.class);
        boolean bHalfY = props.get("bHalfY", false, boolean.class);
        
        if (bHalfX) bounds.x += levelScene.pixelsPerMeter / 2;
        if (bHalfY) bounds.y += levelScene.pixelsPerMeter / 2;
        
        syncBounds();
    }
    
    @Override
    public void reset()
    {
        super.reset();
        // Cleared so that contacts from before the reset cannot turn the enemy on its first
        // update.
        sideContacts.clear();
        floorContacts.clear();
    }
}
