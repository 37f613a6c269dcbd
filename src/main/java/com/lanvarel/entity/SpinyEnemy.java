/*
 * Creates a walking enemy from a map object. A body and a second fixture are created; the fixture
 * is removed again when the enemy is destroyed. Facing comes from the horizontal velocity, and a
 * frame animation is drawn centred on the bounds each frame. A hit from a block throws it up and
 * away from the block, and a bump destroys it. Destruction by star, bullet or shell scores 200
 * points, clears its collision mask, flings it away from the player and draws it upside down.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

public class SpinyEnemy extends PatrolMover {

    private FrameAnimation spinAnimation;
    private Sprite sprite;
    private boolean facingLeft;
    private Fixture stompFixture;
    private float spinAngle = 0;

    @Override
    protected void createBody() {
        body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, speed, 0, bounds.x, bounds.y, bounds.width, bounds.height, false, 1, false,
                (short) 17,
                (short) 34,
                (short) 1);
        // With 64 pixels per metre the bounds are 61.44 high, so the vertical offset passed is
        // (51.2 − 61.44) / 2 = −5.12 for a 51.2-pixel square fixture. onDestroy removes this
        // fixture.
        stompFixture = BodyFactory.createPolygonFixture(this, 0, (level.pixelsPerMeter * 0.8f - bounds.height) / 2, 0.8f * level.pixelsPerMeter, 0.8f * level.pixelsPerMeter,
                true, (short) 2052, (short) 1032);
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        Vector2 v = body.getLinearVelocity();
        // Facing changes only while moving, so a stopped enemy keeps its last direction.
        if (v.x < 0) {
            facingLeft = true;
        } else if (v.x > 0) {
            facingLeft = false;
        }
        spinAnimation.update(delta);
        sprite = spinAnimation.getCurrentSprite();
    }

    @Override
    protected void onMapLoad(MapObject mapObject, LevelScene level) {
        super.onMapLoad(mapObject, level);
        this.spinAnimation = new FrameAnimation("spinny", level.atlas, 0.05f, 1);
    }


    @Override
    public void onHit(Block block, float bumpX, float bumpY) {
        Vector2 pos = body.getPosition().scl(level.tileSize);
        Vector2 blockPos = block.body.getPosition().scl(level.tileSize);
        // An enemy at or right of the block's centre gets a non-negative x velocity, and one to
        // the left gets a non-positive one. The speed is kept and only its sign changes, so an
        // enemy at rest stays at rest horizontally. Either way it is thrown upward at
        // knockUpSpeed.
        if (pos.x >= blockPos.x) {
            Vector2 v = body.getLinearVelocity();
            if (v.x < 0) {
                v.x = -v.x;
            }
            v.y = level.knockUpSpeed * level.inverseScale;
            body.setLinearVelocity(v);
        } else {
            Vector2 v = body.getLinearVelocity();
            if (v.x > 0) {
                v.x = -v.x;
            }
            v.y = level.knockUpSpeed * level.inverseScale;
            body.setLinearVelocity(v);
        }
    }

    @Override
    protected void onBump(PhysicsEntity other) {
        super.onBump(other);
        destroy(DestroyReason.BulletCollide);
    }

    @Override
    protected void onDestroy(DestroyReason reason) {
        // The extra fixture goes for every reason, so getFixtureList().get(0) below is the first
        // remaining fixture.
        body.destroyFixture(stompFixture);
        if (reason == DestroyReason.StarMan || reason == DestroyReason.BulletCollide || reason == DestroyReason.ShellCross) {
            level.showScore(getParent(), 200, body.getPosition().scl(level.tileSize));
            Body b = body;
            // Horizontal speed is 375 / 64 ≈ 5.86 m/s, away from the player as given by the sign
            // of the x difference; it is 0 when both are level.
            b.setLinearVelocity(
                    375 * level.inverseScale * Math.signum(
                        body.getPosition().x - level.marioPlayer.body.getPosition().x
                     ), level.knockUpSpeed * level.inverseScale);
            Fixture fixture = body.getFixtureList().get(0);
            Filter flt = fixture.getFilterData();
            // A zero mask makes the remaining fixture collide with nothing, so the enemy falls
            // through the level. spinAngle 180 makes draw show it upside down.
            flt.maskBits = 0;
            flt.groupIndex = 0;
            spinAngle = 180;
            fixture.setFilterData(flt);
        }
    }

    @Override
    protected void loadProperties(MapObject mapObject, LevelScene level) {
        super.loadProperties(mapObject, level);
        MapProperties properties = mapObject.getProperties();
        bounds.width = level.pixelsPerMeter * 0.96f;
        bounds.height = level.pixelsPerMeter * 0.96f;
        // The bounds are 0.96 of a tile, centred in the map cell: at 64 pixels per metre x = mapX
        // + 1.28.
        bounds.x = properties.get("x", 0f , float.class) + (level.pixelsPerMeter - bounds.width) / 2;
        bounds.y = properties.get("y", 0f , float.class) + (level.pixelsPerMeter - bounds.height) / 2;
        syncBounds();
        // Uses spinAnimation, which onMapLoad creates, so onMapLoad must already have run.
        spinAnimation.reset();
        sprite = spinAnimation.getCurrentSprite();
        sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2, bounds.y + (bounds.height - sprite.getHeight()) / 2);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Sprite.flip toggles the flip, so the second call undoes the first and the sprite is left
        // unflipped after drawing.
        if (facingLeft) sprite.flip(true, false);
        if (spinAngle != sprite.getRotation()) sprite.setRotation(spinAngle);
        sprite.draw(batch, 1);
        if (facingLeft) sprite.flip(true, false);
    }

    @Override
    public void reset() {
        super.reset();
        // A reused instance is drawn upright again.
        spinAngle = 0;
    }

    @Override
    protected void afterUpdate() {
        super.afterUpdate();
        // The sprite follows the bounds after each update, centred within them.
        sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2, bounds.y + (bounds.height - sprite.getHeight()) / 2);
    }
}
