/*
 * Marks a vertical sensor strip that adds itself, once, to the player's touchedSpots list when any
 * contact with it begins. The order of those touches is what Exit.findTarget compares with its
 * required key sequence. Its value string and height come from map properties.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;

public class Collectible2 extends PhysicsEntity {

    public String value;

    @Override
    protected void createBody() {
        body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, 0, 0, bounds.x, bounds.y,
                bounds.width, bounds.height, false, 0, true, (short) 4, (short) 8);
    }

    @Override
    public void beginContact(PhysicsEntity a, PhysicsEntity b, Contact contact) {
        super.beginContact(a, b, contact);
        // The identity check keeps each spot in the list at most once, so touching the same spot
        // again does not lengthen the sequence.
        if (!level.marioPlayer.touchedSpots.contains(this, true)) {
            level.marioPlayer.touchedSpots.add(this);
        }
    }

    @Override
    protected void loadProperties(MapObject object, LevelScene level) {
        super.loadProperties(object, level);
        MapProperties props = object.getProperties();
        value = props.get("value", "", String.class);
        bounds.x = props.get("x", float.class);
        bounds.y = props.get("y", float.class);
        bounds.width = level.pixelsPerMeter;
        // The strip is one tile wide and iLength tiles tall, with a default of one; for example,
        // iLength 3 at 64 pixels per meter gives a height of 192.
        bounds.height = props.get("iLength", 1, int.class) * level.pixelsPerMeter;
        syncBounds();
    }
}
