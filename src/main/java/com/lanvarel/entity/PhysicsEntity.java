/*
 * Base for entities backed by a Box2D body. load reads map properties and then builds the body,
 * and afterUpdate copies a moving body's position back into pixel bounds. Subclasses fill in
 * loadProperties, createBody and the contact callbacks, which do nothing here.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;

public class PhysicsEntity extends GameObject {

    protected Body body;

    protected void createBody() {
    }

    /**
     * Order matters: createBody uses the bounds that loadProperties sets, and it must assign body,
     * since setActive is called on it right after.
     */
    @Override
    public void load(MapObject obj, LevelScene level) {
        super.load(obj, level);

        loadProperties(obj, level);

        createBody();

        body.setActive(isStatic());
    }

    protected void loadProperties(MapObject obj, LevelScene level) {
    }

    public void beginContact(PhysicsEntity me, PhysicsEntity object, Contact contact) {
    }

    public void preSolve(PhysicsEntity me, PhysicsEntity object, Contact contact, Manifold oldManifold) {
    }

    public void endContact(PhysicsEntity me, PhysicsEntity object, Contact contact) {
    }

    @Override
    protected void afterUpdate() {
        super.afterUpdate();

        // Static bodies are skipped, and the null check covers a body already destroyed in
        // markRemoved. Bounds hold the bottom-left corner, so half the size is subtracted from the
        // centre; for example, a 64 px box at (2, 3) m lands at (96, 160) px.
        if (null != body && body.getType() != BodyDef.BodyType.StaticBody) {
            // meters to pixels
            Vector2 position = body.getPosition().scl(64f);
            bounds.x = position.x - bounds.width / 2f;
            bounds.y = position.y - bounds.height / 2f;

            setPosition(bounds.x, bounds.y);
        }
    }

    @Override
    protected void onDeactivate() {
        super.onDeactivate();

        if (isActivated() && !isStatic())
            body.setActive(false);
    }

    @Override
    protected void onActivate() {
        super.onActivate();

        if (isActivated())
            body.setActive(true);
    }

    @Override
    protected void onActivated() {
        super.onActivated();
        body.setActive(true);
    }

    @Override
    protected void markRemoved() {
        level.world.destroyBody(body);
        body = null;
        super.markRemoved();
    }
}
