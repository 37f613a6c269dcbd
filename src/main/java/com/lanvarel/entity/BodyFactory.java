/*
 * Builds Box2D bodies and fixtures for game objects from rectangles given in pixels, scaling every
 * length and velocity by 0.015625. All methods share one static BodyDef and one FixtureDef. Each
 * call overwrites the shape, sensor flag and filter fields before using them, while fixed
 * rotation, zero friction and zero restitution are set once in the static block and kept. Each
 * created body and fixture gets its owning object as user data, so contact callbacks can get back
 * to the game entity.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

// Converts pixel units to Box2D units at 64 pixels per meter.
public class BodyFactory {
    /**
     * Reused for every body. Position, type, angle, gravity scale and velocity are rewritten on
     * each call, so nothing carries over between bodies except fixedRotation.
     */
    private static BodyDef bodyDef = new BodyDef();
    /**
     * Reused for every fixture. Zero friction and restitution mean bodies slide along surfaces and
     * never bounce unless code sets velocities itself.
     */
    private static FixtureDef fixtureDef;

    static {
        bodyDef.fixedRotation = true;

        fixtureDef = new FixtureDef();
        fixtureDef.friction = 0;
        fixtureDef.restitution = 0;
    }

    /**
     * Delegates with angle 0 and group index 0.
     */
    public static Body createBody(GameObject owner, BodyDef.BodyType type, float vx, float vy, float x, float y, float width, float height, boolean center, float gravityScale, boolean sensor, short category, short mask) {
        return createBody(owner, type, vx, vy, x, y, width, height, 0, center, gravityScale, sensor, category, mask, (short) 0);
    }

    public static Body createBody(GameObject owner, BodyDef.BodyType type, float vx, float vy, float x, float y, float width, float height, boolean center, float gravityScale, boolean sensor, short category, short mask, short groupIndex) {
        return createBody(owner, type, vx, vy, x, y, width, height, 0, center, gravityScale, sensor, category, mask, groupIndex);
    }

    public static Body createBody(GameObject owner,BodyDef.BodyType type, float vx, float vy, float x, float y, float width, float height, float angleDeg, boolean center, float gravityScale, boolean sensor, short category, short mask) {
        return createBody(owner, type, vx, vy, x, y, width, height, angleDeg, center, gravityScale, sensor, category, mask, (short)0);
    }

    /**
     * Requires owner.level and its world to already be set, because the body is created in that
     * world. When center is false, (x, y) is read as the lower-left corner and moved to the
     * centre: x=128, y=64, 64×64 gives centre (160, 96) px, which is (2.5, 1.5) m.
     */
    public static Body createBody(GameObject owner,BodyDef.BodyType type, float vx, float vy, float x, float y, float width, float height, float angleDeg, boolean center, float gravityScale, boolean sensor, short category, short mask, short groupIndex) {
        LevelScene level = owner.level;
        if(center)
            bodyDef.position.set(x * 0.015625f, y * 0.015625f);
        else
            bodyDef.position.set((x + 0.5f * width) * 0.015625f, (y + 0.5f * height) * 0.015625f);
        bodyDef.gravityScale = gravityScale;
        bodyDef.type = type;
        bodyDef.angle = angleDeg * MathUtils.degreesToRadians;
        bodyDef.linearVelocity.set(vx * 0.015625f, vy * 0.015625f);

        Body body = level.world.createBody(bodyDef);
        PolygonShape shape = new PolygonShape();
        fixtureDef.shape = shape;
        // setAsBox takes half extents, so a 64 px wide box gets a half width of 0.5 m.
        shape.setAsBox(0.5f * width * 0.015625f, 0.5f * height * 0.015625f);
        fixtureDef.isSensor = sensor;
        fixtureDef.filter.categoryBits = category;
        fixtureDef.filter.maskBits = mask;
        fixtureDef.filter.groupIndex = groupIndex;

        Fixture fix = body.createFixture(fixtureDef);
        // The fixture keeps its own copy of the shape, so the native shape can be released right
        // after createFixture.
        shape.dispose();
        // Both fixture and body point back to the owner, so contact handlers can turn fixtures
        // into entities.
        fix.setUserData(owner);
        body.setUserData(owner);
        return body;
    }

    public static Fixture createPolygonFixture(PhysicsEntity entity, float x, float y, float width, float height, boolean sensor, short category, short mask) {
        return createPolygonFixture(entity,x, y, width, height, sensor, category, mask, (short) 0);
    }

    /**
     * Adds a box fixture to an existing body, centred at (x, y) pixels relative to the body
     * origin. The four vertices are top-left, bottom-left, bottom-right and top-right. For
     * example, x=32 and width=64 span 0 to 1 m on x.
     */
    public static Fixture createPolygonFixture(PhysicsEntity entity, float x, float y, float width, float height, boolean sensor, short category, short mask, short groupIndex) {
        PolygonShape shape = new PolygonShape();
        fixtureDef.shape = shape;
        x = x * 0.015625f;
        y = y * 0.015625f;
        width = width * 0.015625f;
        height = height * 0.015625f;
        shape.set(new float[] {x - 0.5f * width, y + height / 2, x - width / 2, y - height / 2, x + width / 2, y - height / 2, x + width / 2, y + height / 2});
        fixtureDef.isSensor = sensor;
        fixtureDef.filter.categoryBits = category;
        fixtureDef.filter.maskBits = mask;
        fixtureDef.filter.groupIndex = groupIndex;
        Fixture fixture = entity.body.createFixture(fixtureDef);
        shape.dispose();
        fixture.setUserData(entity);
        return fixture;
    }

    public static Fixture createBoxFixture(PhysicsEntity entity, float width, float height, boolean sensor, short category, short mask) {
        return createBoxFixture(entity,width, height, sensor, category, mask, (short) 0);
    }

    /**
     * Like the polygon variant, but the box is centred on the body origin.
     */
    public static Fixture createBoxFixture(PhysicsEntity entity,float width, float height, boolean sensor, short category, short mask, short groupIndex) {
        PolygonShape shape = new PolygonShape();
        fixtureDef.shape = shape;
        width = width * 0.015625f;
        height = height * 0.015625f;
        shape.setAsBox(0.5f * width, 0.5f * height);
        fixtureDef.isSensor = sensor;
        fixtureDef.filter.categoryBits = category;
        fixtureDef.filter.maskBits = mask;
        fixtureDef.filter.groupIndex = groupIndex;
        Fixture fixture = entity.body.createFixture(fixtureDef);
        shape.dispose();
        fixture.setUserData(entity);
        return fixture;
    }
}
