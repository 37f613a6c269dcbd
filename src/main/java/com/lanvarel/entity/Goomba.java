/*
 * An enemy that hops in a repeating cycle. It rises for moveTime, is then sent downward and waits
 * fallTime, and then launches again with a horizontal speed aimed at the player, sometimes away
 * from them. rising, riseTimer, landed and stateTimer carry this state between update calls. The
 * height relative to the player at each launch shortens either the next rise or the next wait. A
 * Spine skeleton draws it, and a bump or a StarMan kill turns it into a falling shell worth 200
 * points.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.esotericsoftware.spine.SkeletonData;

public class Goomba extends Enemy {

    private boolean facingRight;
    private SpineActor animator;

    private float speedX;
    private float speedY;
    // goomba 会上下移动，所以开始会在地图上面，落下，等到时间后会弹起
    // fallTime 落下的时间，moveTime 弹起的时间
    private float fallTime, moveTime;
    // basic var
    // 根据状态可能需要调整一下，基本变量，保存原始值
    private float baseFallTime, baseMoveTime;
    // 落地
    private boolean landed = false;
    // 计时器
    private float stateTimer = 0;
    private float startY;
    // 弹起
    private boolean rising = false;
    private float riseTimer = 0;

    /**
     * Reads speedX and speedY, so loadProperties must have filled them before the body is made.
     */
    @Override
    protected void createBody() {
        body = BodyFactory.createBody(
                this,
                BodyDef.BodyType.DynamicBody,
                -speedX, speedY,
                bounds.x, bounds.y,
                bounds.width,
                bounds.height,
                false,
                0.0f,
                true,
                (short) 2052,
                (short) 1032);
    }

    @Override
    protected void update(float delta) {
        super.update(delta);

        if (isActivated() && !isDestroyed()) {
            Vector2 linearVelocity = body.getLinearVelocity();

            if (rising) {

                riseTimer += delta;
                // 弹起时间停止
                if (riseTimer >= moveTime) {
                    riseTimer = 0;
                    rising = false;

                    // Setting landed here lets the landed block below run in this same frame, so
                    // the wait starts with this delta already counted.
                    landed = true;
                    stateTimer = 0;
                    linearVelocity.x = 0;
                    // Speeds are multiplied by 0.015625 (1/64), the inverse of the 64 this file
                    // applies to body positions for the score. For example, speedY 120 gives 1.875
                    // downward.
                    linearVelocity.y = -speedY * 0.015625f;
                    body.setLinearVelocity(linearVelocity);

                    startY = body.getPosition().y;
                }
            }

            if (landed) {
                // stop time to see if we need to moves.
                stateTimer += delta;
                if (stateTimer >= fallTime) {
                    // reset timer
                    stateTimer = 0;
                    landed = false;
                    rising = true;
                    riseTimer = 0;

                    Vector2 position = body.getPosition();
                    Vector2 playerPosition = level.marioPlayer.body.getPosition();

                    // signum gives +1 or -1 toward the player, or 0 when both x positions are
                    // equal, which makes the hop straight up.
                    linearVelocity.x = speedX * 0.015625f * Math.signum(playerPosition.x - position.x);
                    // 有一定几率脱离玩家
                    if (MathUtils.random(0, 10) == 0) {
                        // MathUtils.random(0, 10) draws one of 11 integers, so about one launch in
                        // 11 goes away from the player.
                        linearVelocity.x = -linearVelocity.x;
                    }

                    linearVelocity.y = speedY * 0.015625f;

                    body.setLinearVelocity(linearVelocity);

                    // 在玩家以上
                    if (position.y > playerPosition.y + level.pixelsPerMeter * 0.015625f) {
                        // Above the player by more than pixelsPerMeter/64 in body units: keep the
                        // full wait but rise for only 60% of baseMoveTime, so 1.0 becomes 0.6 s.
                        // Inside that band both times keep their previous values.
                        fallTime = baseFallTime;
                        moveTime = baseMoveTime * 0.6f;
                    }
                    // 在玩家以下
                    else if (position.y < playerPosition.y - level.pixelsPerMeter * 0.015625f) {
                        // Below the player: rise for the full baseMoveTime but wait only 60% of
                        // baseFallTime.
                        fallTime = baseFallTime * 0.6f;
                        moveTime = baseMoveTime;
                    }
                }
            }

            Vector2 velocity = body.getLinearVelocity();
            if (velocity.x > 0) {
                facingRight = true;
            } else if (velocity.x < 0) {
                facingRight = false;
            }

            animator.update(delta);
        }
    }

    @Override
    protected void onBump(PhysicsEntity statEntity) {
        super.onBump(statEntity);
        destroy(DestroyReason.BulletCollide);
    }

    @Override
    protected void updateDestroyed(DestroyReason reason, float delta) {
        super.updateDestroyed(reason, delta);
        // Keeps advancing the skeleton after destruction so the shell animation plays.
        animator.update(delta);
    }

    @Override
    protected void onDestroy(DestroyReason reason) {
        if (reason == DestroyReason.StarMan ||
                reason == DestroyReason.BulletCollide) {

            // set shell animation
            animator.getAnimationState().setAnimation(0, "shell", false);

            // show score
            level.showScore(getParent(), 200, body.getPosition().scl(64.0f));

            // move to player opposite
            body.setLinearVelocity(375 * 0.015625f * Math.signum(body.getPosition().x - level.marioPlayer.body.getPosition().x),
                    500 * 0.015625f);

            // Gravity is restored and maskBits cleared so the shell falls through everything. The
            // edited Filter has to go back through setFilterData before the fixture uses it. Other
            // reasons leave the body unchanged here.
            Fixture fixture = body.getFixtureList().get(0);
            Filter filter = fixture.getFilterData();
            body.setGravityScale(1.0f);
            filter.maskBits = 0;
            body.getFixtureList().get(0).setFilterData(filter);
        }
    }

    @Override
    protected void loadProperties(MapObject mapObject, LevelScene level) {
        super.loadProperties(mapObject, level);
        MapProperties properties = mapObject.getProperties();

        // Makes the box 96% of a tile, centered in the tile cell: with pixelsPerMeter 64 the side
        // is 61.44, and x and y shift by 1.28.
        bounds.width = bounds.height = level.pixelsPerMeter * 0.96f;
        bounds.x = properties.get("x", 0.0f, float.class) + (level.pixelsPerMeter - bounds.width) / 2.0f;
        bounds.y = properties.get("y", 0.0f, float.class) + (level.pixelsPerMeter - bounds.height) / 2.0f;

        // 弹跳模式
        speedX = properties.get("fSpeedX", 120.0f, float.class);
        speedY = properties.get("fSpeedY", 120.0f, float.class);

        fallTime = properties.get("fFallTime", 1.0f, float.class);
        moveTime = properties.get("fMoveTime", 1.0f, float.class);
        baseFallTime = fallTime;
        baseMoveTime = moveTime;

        landed = false;
        facingRight = false;
        stateTimer = 0;
        rising = true;
        riseTimer = 0;

        syncBounds();

        animator = new SpineActor();
        animator.load(level.assets.get("data/graphics/spriter/goomba.json", SkeletonData.class));

        animator.getAnimationState().setAnimation(0, "walk", true);
    }

    @Override
    public void draw(Batch spriteBatch, float offsetX) {
        super.draw(spriteBatch, offsetX);

        // The y term undoes the centering offset from loadProperties, so the skeleton stands on
        // the bottom of the tile cell while x is the body's center.
        animator.draw(spriteBatch,
                bounds.x + bounds.width / 2.0f,
                bounds.y - (level.pixelsPerMeter - bounds.height) / 2.0f,
                facingRight, false);
    }
}
