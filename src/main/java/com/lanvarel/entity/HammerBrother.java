/*
 * An enemy that paces back and forth on a block, jumps on one random timer and lobs hammers at the
 * player on another. Contact callbacks record the block beneath it as lowerBlock or upperBlock by
 * category, and pacing and jumping happen only while one of them is set. A small hop marks the
 * lower block as ignoredBlock, so preSolve disables contacts with it and the enemy drops through.
 * Each throw fills a pooled map object with a velocity solved from the distance to the player.
 * Dying awards 200 points and flips the sprite upside down.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

public class HammerBrother extends Enemy {

    private boolean facingRight;
    private FrameAnimation animation;
    private Sprite sprite;
    // 跳跃延迟跳跃计时器
    private float jumpDelay, jumpTimer;
    /**
     * Seconds between throws. After each throw it is redrawn as a whole number from 1 to 3.
     */
    private float throwDelay, throwTimer = 0;
    /**
     * Signed horizontal speed in pixel units, starting at 100. Its sign flips every
     * directionInterval seconds and on each landing.
     */
    private float direction;
    // 判断当前移动方向
    private float directionTimer;
    private float directionInterval = 0.3f;
    // 踩过的方块
    private PhysicsEntity lowerBlock;
    private PhysicsEntity upperBlock;
    // 不接触的方块
    private PhysicsEntity ignoredBlock = null;
    private float rotation = 0;

    @Override
    protected void createBody() {
        // 非传感器的实体碰撞体
        body = BodyFactory.createBody(
                this,
                BodyDef.BodyType.DynamicBody,
                0, 0,
                bounds.x, bounds.y,
                bounds.width,
                bounds.height,
                false,
                1.0f,
                false,
                (short) 2069,
                (short) 1066,
                (short) 1);
    }

    @Override
    protected void update(float delta) {
        super.update(delta);

        if (!isDestroyed() && isActivated()) {

            // Pacing runs only while a block is tracked. In the air the horizontal velocity is
            // left as it was. direction 100 becomes 1.5625 after the 1/64 scale.
            if (upperBlock != null || lowerBlock != null) {
                // 移动计时器，判断是否需要改变方向
                directionTimer += delta;
                if (directionTimer >= directionInterval) {
                    directionTimer = 0;
                    direction = -direction;
                }

                Vector2 velocity = body.getLinearVelocity();
                body.setLinearVelocity(
                        direction * 0.015625f,
                        velocity.y
                );
            }

            // Jump
            jumpTimer += delta;
            // throwHammerWithinRange performs the jump and returns false when no lower block is
            // tracked. The timer is then not reset, so the jump fires as soon as the enemy lands
            // again. MathUtils.random(1, 4) with ints gives 1 to 4 whole seconds.
            if (jumpTimer >= jumpDelay) {
                if (throwHammerWithinRange() == true) {
                    jumpTimer = 0;
                    jumpDelay = MathUtils.random(1, 4);
                }
            }

            // Throw
            throwTimer += delta;
            // A throw fails when the computed flight time is zero. The timer then stays past the
            // delay, and the throw is retried on the next update.
            if (throwTimer >= throwDelay) {
                if (throwHammer() == true) {
                    throwTimer = 0;
                    throwDelay = MathUtils.random(1, 3);
                }
            }

            animation.update(delta);
            sprite = animation.getCurrentSprite();

            // 面向
            Vector2 position = body.getPosition();
            Vector2 playerPosition = level.marioPlayer.body.getPosition();
            // facingRight is set while the player is to the left, and draw mirrors the sprite in
            // that case. Equal x positions keep the previous value.
            if (position.x > playerPosition.x) {
                facingRight = true;
            } else if (position.x < playerPosition.x) {
                facingRight = false;
            }
        }
    }

    @Override
    protected void onMapLoad(MapObject mapObject, LevelScene level) {
        super.onMapLoad(mapObject, level);

        // Built here so it already exists when loadProperties resets it and reads the first
        // sprite. Mode 1 loops frames of 0.05 s.
        animation = new FrameAnimation(
                "brother_1",
                level.atlas,
                0.05f,
                1);
    }

    private boolean throwHammer() {
        MapObject mapObject = level.popupFactory.obtain();
        MapProperties properties = mapObject.getProperties();
        properties.put("x", bounds.x);
        properties.put("y", bounds.y);

        float distanceX = (level.marioPlayer.bounds.x + level.marioPlayer.bounds.width / 2.0f - bounds.x - bounds.width / 2.0f);
        float distanceY = (level.marioPlayer.bounds.y + level.marioPlayer.bounds.height / 2.0f - bounds.y - bounds.height / 2.0f);

        float playerVelocityX = level.marioPlayer.body.getLinearVelocity().x * 64.0f;
        // While the player is moving, the aim point shifts by a whole number of meters, from -2 to
        // 2.
        float randomBiasX = MathUtils.isEqual(0, playerVelocityX, 0.001f) ? 0 :
                level.pixelsPerMeter * MathUtils.random(-2, 2);

        float gravity = level.pixelsPerMeter * 25;
        // 用抛体公式求出所需的速度和飞行时间
        // 如 3 * pixelsPerMeter
        float fixedDistance = level.pixelsPerMeter * 3;
        // 额外高度
        float extraHeight;

        // True when the player is more than fixedDistance above. The apex is then placed one meter
        // above the player instead of three meters up.
        if (2 * gravity * fixedDistance - 2 * gravity * distanceY < 0) {
            extraHeight = level.pixelsPerMeter + distanceY;
        } else {
            extraHeight = fixedDistance;
        }

        // velocityY reaches the apex height extraHeight. time adds the rise and the fall from the
        // apex down to the player's height. With pixelsPerMeter 64, gravity is 1600, and a level
        // target gives velocityY ≈ 783.8 and time ≈ 0.98 s, so a player 320 pixels away gets
        // fVelocityX ≈ 326.6.
        float velocityY = (float) Math.sqrt(2 * gravity * extraHeight);
        float time = (float) ((Math.sqrt(2 * gravity * extraHeight) + Math.sqrt((2 * gravity * extraHeight) - (2 * gravity * distanceY))) / gravity);

        // 防止除以0
        if (MathUtils.isEqual(time, 0, 0.001f)) return false;

        properties.put("bCanDestroyByBullet", false);
        properties.put("fVelocityX", (randomBiasX + distanceX) / time);
        properties.put("fVelocityY", velocityY);

        properties.put("skin", "hammer");

        // Inserts the hammer right after this actor in the parent group. The skin "hammer" is the
        // value HammerEnemy.loadProperties maps to its smaller sprite.
        getParent().addActorAfter(this, EntityType.Hammer.create(mapObject, level));

        return true;
    }

    private boolean throwHammerWithinRange() {
        // The jump needs a block underneath and has no sideways speed. With an upperBlock it leaps
        // at 1000/64 = 15.625. On a lowerBlock alone it hops at 4.6875 and ignores that block, so
        // it falls through once the hop ends.
        if (lowerBlock == null) return false;
        if (upperBlock != null) {
            body.setLinearVelocity(0, 1000 * 0.015625f);
        } else if (lowerBlock != null) {
            body.setLinearVelocity(0, 300 * 0.015625f);
            // 忽略某个位置
            ignoredBlock = lowerBlock;
        }
        return true;
    }

    @Override
    protected void onBump(PhysicsEntity statEntity) {
        super.onBump(statEntity);
        destroy(DestroyReason.BulletCollide);
    }

    @Override
    protected void onStomp() {
        level.marioPlayer.bounceUp();
        level.marioPlayer.onStompEnemy();

        Vector2 velocity = body.getLinearVelocity();
        velocity.x = 0;
        body.setLinearVelocity(velocity);

        destroy(DestroyReason.JumpOnHead);
    }

    @Override
    public void beginContact(PhysicsEntity selfEntity, PhysicsEntity otherEntity, Contact contact) {
        super.beginContact(selfEntity, otherEntity, contact);

        short selfMask = contact.getFixtureA().getFilterData().categoryBits;
        short otherMask = contact.getFixtureB().getFilterData().categoryBits;
        Vector2 normal = contact.getWorldManifold().getNormal();

        // upper
        if (selfEntity == this && CollisionFilter.matches((short) 256, otherMask)) {
            if (MathUtils.isEqual(normal.y, -1, 0.001f)) {
                upperBlock = otherEntity;

                directionTimer = 0;
                direction = -direction;

                ignoredBlock = null;
            }
        } else if (otherEntity == this && CollisionFilter.matches((short) 256, selfMask)
                && MathUtils.isEqual(normal.y, 1, 0.001f)) {
            upperBlock = selfEntity;

            directionTimer = 0;
            direction = -direction;

            ignoredBlock = null;
        }

        // lower
        if (selfEntity == this && CollisionFilter.matches((short) 2, otherMask)) {
            if (MathUtils.isEqual(normal.y, -1, 0.001f)) {
                lowerBlock = otherEntity;

                directionTimer = 0;
                direction = -direction;

                if (lowerBlock != ignoredBlock) {
                    ignoredBlock = null;
                }
            }
        } else if (otherEntity == this && CollisionFilter.matches((short) 2, selfMask)
                && MathUtils.isEqual(normal.y, 1, 0.001f)) {
            lowerBlock = selfEntity;

            directionTimer = 0;
            direction = -direction;

            if (lowerBlock != ignoredBlock) {
                ignoredBlock = null;
            }
        }
    }

    @Override
    public void preSolve(PhysicsEntity selfEntity, PhysicsEntity otherEntity, Contact contact, Manifold manifold) {
        super.preSolve(selfEntity, otherEntity, contact, manifold);

        // Disabling the contact on every step, in either argument order, is what lets the body
        // pass through the ignored block.
        if (ignoredBlock != null) {
            if (selfEntity == this && otherEntity == ignoredBlock) {
                contact.setEnabled(false);
            } else if (selfEntity == ignoredBlock && otherEntity == this) {
                contact.setEnabled(false);
            }
        }
    }

    @Override
    public void endContact(PhysicsEntity selfEntity, PhysicsEntity otherEntity, Contact contact) {
        super.endContact(selfEntity, otherEntity, contact);

        // Any ending contact with a tracked entity clears it, which stops pacing in update until
        // the next landing.
        if (selfEntity == upperBlock || otherEntity == upperBlock) {
            upperBlock = null;
        }

        if (selfEntity == lowerBlock || otherEntity == lowerBlock) {
            lowerBlock = null;
        }
    }

    @Override
    protected void onDestroy(DestroyReason reason) {
        // Every listed reason gets the same death: a score, a fling away from the player, an
        // upside-down sprite, and a cleared mask and group so the body falls through everything.
        if (reason == DestroyReason.StarMan ||
                reason == DestroyReason.BulletCollide ||
                reason == DestroyReason.ShellCross ||
                reason == DestroyReason.OnHitUp ||
                reason == DestroyReason.JumpOnHead) {

            // show score
            level.showScore(getParent(), 200, body.getPosition().scl(64.0f));

            // move to player opposite
            body.setLinearVelocity(375 * 0.015625f * Math.signum(body.getPosition().x - level.marioPlayer.body.getPosition().x),
                    500 * 0.015625f);

            // set rotation
            rotation = 180;

            Fixture fixture = body.getFixtureList().get(0);
            Filter filter = fixture.getFilterData();
            filter.maskBits = 0;
            filter.groupIndex = 0;
            fixture.setFilterData(filter);
        }
    }

    @Override
    protected void loadProperties(MapObject mapObject, LevelScene level) {
        super.loadProperties(mapObject, level);
        MapProperties properties = mapObject.getProperties();

        bounds.x = properties.get("x", 0.0f, float.class);
        bounds.y = properties.get("y", 0.0f, float.class);
        bounds.width = bounds.height = level.pixelsPerMeter;

        // Initial delays are whole seconds: 1 to 3 for throws and 1 to 4 for jumps.
        throwDelay = MathUtils.random(1, 3);

        syncBounds();

        jumpDelay = MathUtils.random(1, 4);
        jumpTimer = 0;
        direction = 100;

        animation.reset();
        // Places the first frame now, centered horizontally on the body and 6 pixels below its
        // bottom. afterUpdate repeats this placement every frame.
        sprite = animation.getCurrentSprite();

        // align position with offset
        sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2.0f,
                bounds.y - 6);

        rotation = 0;
    }

    @Override
    public void draw(Batch spriteBatch, float offsetX) {
        super.draw(spriteBatch, offsetX);

        // flip toggles the shared frame sprite, so it is flipped back after drawing to leave it
        // unmirrored for the next call.
        if (facingRight)
            sprite.flip(true, false);

        if (sprite.getRotation() != rotation)
            sprite.setRotation(rotation);

        sprite.draw(spriteBatch, offsetX);

        if (facingRight)
            sprite.flip(true, false);
    }

    @Override
    protected void afterUpdate() {
        super.afterUpdate();
        // align position with offset
        sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2.0f,
                bounds.y - 6);
    }
}
