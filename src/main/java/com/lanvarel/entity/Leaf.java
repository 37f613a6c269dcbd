/*
 * Implements a collectible leaf that first hangs weightless while its sprite rises into place,
 * then after 0.6 seconds turns on gravity and drifts down. When it hits a wall or floor, it
 * bounces by mirroring its stored velocity and relaunching along a fixed diagonal. beginContact
 * records the axis and velocity of the hit, the next update applies the bounce, and afterUpdate
 * places the sprite using the bounds plus the sway offset. Collecting the leaf makes the player
 * invincible, plays a sound and shows a score of 1000.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.game.core.GameEvent;

public class Leaf extends Collectible {
    /**
     * The first fall heads 20 degrees below horizontal, to the right.
     */
    private static final float fallCos = MathUtils.cosDeg(-20);
    private static final float fallSin = MathUtils.sinDeg(-20);

    private FrameAnimation leafAnim;
    private Sprite leafSprite;
    private float fallTimer;
    private float fallSpeed;
    private boolean falling = false;
    private boolean hitSideways = false;
    private boolean hitVertical = false;
    private Vector2 lastVelocity = new Vector2();
    private float sway = 0;

    @Override
    protected void createBody() {
        super.createBody();
        body.setGravityScale(0);
        BodyFactory.createBoxFixture(this, bounds.width, bounds.height, false, (short) 512, (short) 256);
    }

    @Override
    protected void update(float delta) {
        if (!falling) {
            fallTimer += delta;
            // sway goes from -height at time 0 to 0 at 0.3 s; at 0.15 s it is -height/2. It then
            // stays at 0 until the fall starts at 0.6 s.
            sway = (Math.min(1.0f, fallTimer / 0.3f) - 1.0f) * bounds.height;
            if (fallTimer >= 0.6f) {
                sway = 0;
                falling = true;
                body.setGravityScale(1.0f);
                // Hits flagged while hovering are discarded, so the first fall is not bounced at
                // once.
                hitVertical = hitSideways = false;
                // 0.015625 = 1 / 64, pixels to meters
                body.setLinearVelocity(300.0f * 0.015625f * fallCos, 300.0f * 0.015625f * fallSin);
                toFront();
            }
        } else {
            Vector2 vel = lastVelocity;
            if (hitSideways || hitVertical) {
                if (hitSideways) {
                    vel.x = -vel.x;
                }
                if (hitVertical) {
                    vel.y = -vel.y;
                }
                hitSideways = hitVertical = false;
                // The mirrored velocity picks one of four diagonals at ±75 or ±105 degrees. For
                // example, a leaf moving right and down that hits a wall gets vx<0 and vy<0, which
                // keeps -105. The new speed is 800 pixels, or 12.5 meters per second.
                float a = -105;
                if (vel.x >= 0) {
                    if (vel.y >= 0) {
                        a = 75;
                    } else {
                        a = -75;
                    }
                } else {
                    if (vel.y >= 0) {
                        a = +105;
                    }
                }
                body.setLinearVelocity(fallSpeed * 0.015625f * MathUtils.cosDeg(a), MathUtils.sinDeg(a) * (fallSpeed * 0.015625f));
            }
        }
        super.update(delta);
        leafAnim.update(delta);
        leafSprite = leafAnim.getCurrentSprite();
    }

    @Override
    protected void onMapLoad(MapObject object, LevelScene level) {
        super.onMapLoad(object, level);
        leafAnim = new FrameAnimation("leaf", level.atlas, 1 / 6.0f, 1);
    }

    @Override
    public void beginContact(PhysicsEntity a, PhysicsEntity b, Contact contact) {
        super.beginContact(a, b, contact);
        WorldManifold info = contact.getWorldManifold();
        Vector2 normal = info.getNormal();
        // When the leaf is fixture A, only other fixtures in category 256 count; when it is B,
        // fixture A must match category 2. A squared normal component near 1 means an axis-aligned
        // hit, so diagonal normals set neither flag.
        if (a == this) {
            if (CollisionFilter.matches((short) 256, contact.getFixtureB().getFilterData().categoryBits)) {
                if (MathUtils.isEqual(normal.x * normal.x, 1.0f, 0.001f)) {
                    // The velocity is taken at contact time, so update mirrors the velocity from
                    // before the hit.
                    lastVelocity.set(body.getLinearVelocity());
                    hitSideways = true;
                } else if (MathUtils.isEqual(normal.y * normal.y, 1.0f, 0.001f)) {
                    lastVelocity.set(body.getLinearVelocity());
                    hitVertical = true;
                }
            }
        } else if (CollisionFilter.matches((short) 2, contact.getFixtureA().getFilterData().categoryBits)) {
            if (MathUtils.isEqual(normal.x * normal.x, 1.0f, 0.001f)) {
                lastVelocity.set(body.getLinearVelocity());
                hitSideways = true;
            } else if (MathUtils.isEqual(normal.y * normal.y, 1.0f, 0.001f)) {
                lastVelocity.set(body.getLinearVelocity());
                hitVertical = true;
            }
        }
    }

    @Override
    protected void onTriggered() {
        super.onTriggered();
        level.marioPlayer.becomeInvincible();
        level.playSound(GameEvent.LEAF_COLLECTED);
        level.showScore(getParent(), 1000, body.getPosition().scl(64.0f));
    }

    @Override
    protected void loadProperties(MapObject object, LevelScene level) {
        super.loadProperties(object, level);
        // Each load restores the hover state, so a reused leaf starts its hang and fall over
        // again.
        fallSpeed = 800;
        fallTimer = 0;
        sway = 0;
        falling = false;
        leafAnim.reset();
        leafSprite = leafAnim.getCurrentSprite();
        // The starting y subtracts one body height, which matches the sway of -height at time
        // zero.
        leafSprite.setPosition(bounds.x + (bounds.width - leafSprite.getWidth()) / 2,
                bounds.y - bounds.height + (bounds.height - leafSprite.getHeight()) / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        leafSprite.draw(batch, parentAlpha);
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    protected void afterUpdate() {
        super.afterUpdate();
        leafSprite.setPosition(bounds.x + (bounds.width - leafSprite.getWidth()) / 2,
                bounds.y + sway + (bounds.height - leafSprite.getHeight()) / 2);
    }
}
