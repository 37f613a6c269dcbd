package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;

/**
 * An enemy launched with a velocity in pixels per second, which a fireball destroys unless
 * bCanDestroyByBullet is false.
 */
public class Creature extends Enemy {

    protected float velocityX, velocityY;

    private boolean canDestroyByBullet;

    @Override
    protected void loadProperties(MapObject mapObject, LevelScene level) {
        super.loadProperties(mapObject, level);
        MapProperties props = mapObject.getProperties();
        velocityX = props.get("fVelocityX", 0f, Float.class);
        velocityY = props.get("fVelocityY", 0f, Float.class);
        canDestroyByBullet = props.get("bCanDestroyByBullet", true, Boolean.class);
    }

    @Override
    protected void onBump(PhysicsEntity other) {
        super.onBump(other);
        if (canDestroyByBullet) {
            destroy(DestroyReason.BulletCollide);
        }
    }
}
