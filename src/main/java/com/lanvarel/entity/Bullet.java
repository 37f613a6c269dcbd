/*
 * A projectile creature that moves at a constant velocity with no gravity, drawn as a sprite
 * centred in its bounds and mirrored when it travels left. When it is stomped or hit by the star,
 * it shows a score, turns upside down and falls with collisions off until bounds checking removes
 * it.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;

public class Bullet extends Creature {
    private Sprite sprite;
    private boolean flipped;
    private float rotation;
    @Override
    protected void createBody() {
        // Gravity scale 0 keeps the flight level. The position uses the lower-left corner of
        // bounds, because center is false.
        body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, velocityX, velocityY, bounds.x, bounds.y, bounds.width, bounds.height, false, 0, false, (short) 2052, (short) 1032);
    }

    @Override
    protected void update(float deltaTime) {
        super.update(deltaTime);
        if (!isDestroyed()) {
            // The pixel velocity is reapplied every tick, so contacts cannot slow the bullet. This
            // stops once it is destroyed, letting the death fall keep its own velocity.
            body.setLinearVelocity(velocityX * 0.015625f, velocityY * 0.015625f);
        }
    }

    @Override
    protected void onMapLoad(MapObject mapObject, LevelScene level) {
        super.onMapLoad(mapObject, level);
        sprite = level.atlas.createSprite("billbullet");
    }

    @Override
    protected void onDestroy(DestroyReason reason) {
        // Only these two reasons start the fall, and this method does not call markRemoved. The
        // bullet leaves through checkBounds, whose OutOfBound destroy removes it at once.
        if(reason == DestroyReason.StarMan || reason == DestroyReason.JumpOnHead) {
            // The body position is in meters, so it is scaled by 64 to get the pixel point for the
            // score popup.
            level.showScore(getParent(), 200, body.getPosition().scl(64f));
            body.setGravityScale(1);
            rotation = 180;
            body.setLinearVelocity(0, 500 * 0.015625f);
            Filter filter = body.getFixtureList().get(0).getFilterData();
            // A mask of 0 makes the fixture collide with nothing, so it falls through the level.
            filter.maskBits = 0;
            body.getFixtureList().get(0).setFilterData(filter);
        }
    }

    @Override
    protected void loadProperties(MapObject mapObject, LevelScene level) {
        super.loadProperties(mapObject, level);

        MapProperties props = mapObject.getProperties();

        // The bullet takes 80% of a tile and is centred in it. With 64 px per meter it is 51.2 px
        // square, offset by 6.4 px on each axis.
        bounds.width = bounds.height = level.pixelsPerMeter * 0.8f;
        bounds.x = props.get("x", Float.class) + (level.pixelsPerMeter - bounds.width) / 2;
        bounds.y = props.get("y", Float.class) + (level.pixelsPerMeter - bounds.height) / 2;

        syncBounds();

        sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2, bounds.y + (bounds.height - sprite.getHeight()) / 2);

        // Facing comes from the loaded horizontal velocity: negative means it faces left.
        flipped = velocityX < 0;
        rotation = 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The flip is applied only around this draw and undone after it, so the sprite's stored
        // state is never left mirrored.
        if (flipped) {
            sprite.flip(true, false);
        }
        if (sprite.getRotation() != rotation) {
            sprite.setRotation(rotation);
        }
        sprite.draw(batch, parentAlpha);
        if (flipped) {
            sprite.flip(true, false);
        }
    }

    @Override
    protected void onStomp() {
        level.marioPlayer.bounceUp();
        level.marioPlayer.onStompEnemy();
        // Horizontal motion stops but vertical velocity is kept. After destroy, update no longer
        // reapplies velocityX.
        Vector2 vec = body.getLinearVelocity();
        vec.x = 0;
        body.setLinearVelocity(vec);
        destroy(DestroyReason.JumpOnHead);
    }

    @Override
    protected void afterUpdate() {
        super.afterUpdate();
        sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2, bounds.y + (bounds.height - sprite.getHeight()) / 2);
    }
}
