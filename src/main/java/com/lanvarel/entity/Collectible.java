/*
 * An item that removes itself once its body touches an entity whose category
 * CollisionFilter.matches against bit 8. A contact only sets a flag. The next update calls the
 * onTriggered hook and then destroys the item with the CollectItem reason, so subclasses add the
 * real effect by overriding onTriggered.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;

public class Collectible extends PhysicsEntity {

    /**
     * Set in beginContact and consumed in update, so the reaction runs outside the Box2D contact
     * callback, where bodies must not be destroyed. reset clears it when the item is reused.
     */
    private boolean triggered  = false;

    @Override
    protected void createBody() {
        // 传感器体
        body = BodyFactory.createBody(
                this,
                BodyDef.BodyType.DynamicBody,
                0, 0,
                bounds.x, bounds.y,
                bounds.width,
                bounds.height,
                false,
                0.0f,
                true,
                (short) 4,
                (short) 8);
    }

    private void trigger() {
        triggered = true;
    }

    @Override
    protected void update(float delta) {
        super.update(delta);

        if (triggered) {
            triggered = false;
            onTriggered();
            destroy(DestroyReason.CollectItem);
        }
    }

    @Override
    public void beginContact(PhysicsEntity selfEntity, PhysicsEntity otherEntity, Contact contact) {
        super.beginContact(selfEntity, otherEntity, contact);

        short selfMask =  contact.getFixtureA().getFilterData().categoryBits;
        short otherMask =  contact.getFixtureB().getFilterData().categoryBits;

        // The bits checked depend on which side this item arrived on: fixture B's category when it
        // is selfEntity, fixture A's when it is otherEntity.
        if (selfEntity == this) {
            if (CollisionFilter.matches((short) 8, otherMask)) {
                trigger();
            }
        } else {
            if (CollisionFilter.matches((short) 8, selfMask)) {
                trigger();
            }
        }
    }

    protected void onTriggered() {

    }

    @Override
    protected void loadProperties(MapObject mapObject, LevelScene level) {
        super.loadProperties(mapObject, level);
        MapProperties properties = mapObject.getProperties();

        // A square one meter in pixels, centered on the map point: with pixelsPerMeter 64 and x
        // 100, bounds.x becomes 68. These gets have no default, so x and y must be present on the
        // map object.
        bounds.width = bounds.height = level.pixelsPerMeter;

        bounds.x = properties.get("x", float.class) - bounds.width / 2.0f;
        bounds.y = properties.get("y", float.class) - bounds.height / 2.0f;

        syncBounds();
    }

    @Override
    public void reset() {
        super.reset();
        triggered = false;
    }
}
