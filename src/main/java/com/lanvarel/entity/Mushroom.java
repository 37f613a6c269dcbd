/*
 * A collectible that rises out of a block, then walks sideways under gravity and acts on the
 * player when triggered. Until active, update raises the sprite offset from one height below to
 * zero over 0.6 s, then starts the body moving at speed. After that it reapplies the same
 * horizontal speed each frame. Side contacts with category-2 bodies and bumps from a Block through
 * onHit flip or set the direction. onTriggered applies the type: Grown grows the player with a
 * 1000 score, Life shows a 1-up, and Dead does nothing.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.game.core.GameEvent;

public class Mushroom extends Collectible {

    /**
     * Types match their label case-insensitively; any unmatched name, including null, falls back
     * to Grown.
     */
    public enum MushroomType {
        Grown("Grown"), Life("Life"), Dead("Dead");

        private String label;

        private MushroomType(String label) {
            this.label = label;
        }

        public static MushroomType fromName(String label) {
            for (MushroomType mt : values()) {
                if (mt.label.equalsIgnoreCase(label)) {
                    return mt;
                }
            }

            return Grown;
        }
    }

    private Sprite sprite;
    private Sprite grownSprite;
    private Sprite lifeSprite;
    private Sprite deadSprite;

    private MushroomType type;
    /**
     * Horizontal speed in pixels per second. Its sign is the walking direction, and velocity is
     * set from it as speed/64 m/s.
     */
    private float speed;

    private float scaleX;
    private float scaleY;

    /**
     * Vertical sprite offset in pixels while emerging, running from -bounds.height up to 0.
     */
    private float offsetY = 0f;
    private float elapsed = 0;
    private boolean active = false;

    @Override
    protected void createBody() {
        super.createBody();

        body.setGravityScale(1.0f);

        // Category 17 with mask 34 mirrors the 34/17 pair of solid blocks, so the two collide.
        BodyFactory.createBoxFixture(this, bounds.width, bounds.height, false,
                (short) 17, (short) 34);
    }

    @Override
    protected void update(float delta) {
        if (!active) {
            elapsed += delta;
            // rises out of the block over 0.6 seconds
            float percent = Math.min(1, elapsed / 0.6f);
            if (percent == 1) {
                offsetY = 0;
                active = true;
                // pixels to meters (1/64)
                body.setLinearVelocity(speed * 0.015625f, 0);
                toFront();
            } else {
                // For example, after 0.3 s percent is 0.5 and the sprite sits half a height below
                // its resting place.
                offsetY = (percent - 1f) * bounds.height;
            }
        } else {
            // x is rewritten each frame so the body keeps exactly speed horizontally whatever
            // contacts did, while y is left to gravity.
            Vector2 vel = body.getLinearVelocity();
            vel.x = speed * 0.015625f;
            body.setLinearVelocity(vel);
        }

        super.update(delta);
    }

    @Override
    protected void onMapLoad(MapObject obj, LevelScene level) {
        super.onMapLoad(obj, level);

        grownSprite = level.atlas.createSprite("banana");
        lifeSprite = level.atlas.createSprite("life");
        deadSprite = level.atlas.createSprite("dead");
    }

    /**
     * A mushroom at or right of the block centre is sent right, otherwise left, and both get an
     * upward 500 px/s (7.8125 m/s) kick. Going right, x is replaced only when speed was negative;
     * going left, only when the body was moving right, so an x velocity already in the chosen
     * direction is kept.
     */
    @Override
    public void onHit(Block block, float x, float y) {
        super.onHit(block, x, y);

        Vector2 mPos = body.getPosition().scl(64f);
        Vector2 bPos = block.body.getPosition().scl(64f);
        if (mPos.x >= bPos.x) {
            Vector2 vel = body.getLinearVelocity();
            if (speed < 0) {
                speed = -speed;
                vel.x = speed * 0.015625f;
            }
            vel.y = 500 * 0.015625f;
            body.setLinearVelocity(vel);
        } else {
            Vector2 vel = body.getLinearVelocity();
            if (vel.x > 0) {
                speed = -speed;
                vel.x = speed * 0.015625f;
            }
            vel.y = 500 * 0.015625f;
            body.setLinearVelocity(vel);
        }
    }

    @Override
    public void beginContact(PhysicsEntity me, PhysicsEntity object, Contact contact) {
        super.beginContact(me, object, contact);

        // A horizontal normal (x of ±1) against a category-2 body means a side hit, which turns
        // the mushroom around; floor and ceiling contacts leave speed unchanged.
        Vector2 normal = contact.getWorldManifold().getNormal();
        if (me == this) {
            Filter filter = contact.getFixtureB().getFilterData();
            if (CollisionFilter.matches((short) 2, filter.categoryBits)) {
                if (MathUtils.isEqual(normal.x, -1f, 0.001f) || MathUtils.isEqual(normal.x, 1f, 0.001f)) {
                    speed = -speed;
                }
            }
        } else {
            Filter filter = contact.getFixtureA().getFilterData();
            if (CollisionFilter.matches((short) 2, filter.categoryBits)) {
                if (MathUtils.isEqual(normal.x, -1f, 0.001f) || MathUtils.isEqual(normal.x, 1f, 0.001f)) {
                    speed = -speed;
                }
            }
        }
    }

    /**
     * Score and 1-up popups are placed at the body centre converted to pixels.
     */
    @Override
    protected void onTriggered() {
        super.onTriggered();

        switch (type) {
            case Grown:
                level.marioPlayer.grow();
                level.playSound(GameEvent.PowerUp);
                level.showScore(getParent(), 1000, body.getPosition().scl(64f));
                break;
            case Life:
                level.playSound(GameEvent.PowerUp);
                level.show1Up(getParent(), body.getPosition().scl(64f));
                break;
            case Dead:
                break;
            default:
                break;
        }
    }

    /**
     * Shrinks the box to 0.8 of a tile and shifts it right by 0.1 tile to keep it centred; with 64
     * px per meter that is 51.2 px wide at x+6.4. Expects onMapLoad to have created the three
     * sprites, since the chosen one is positioned here.
     */
    @Override
    protected void loadProperties(MapObject obj, LevelScene level) {
        super.loadProperties(obj, level);

        MapProperties props = obj.getProperties();

        bounds.width = 0.8f * level.pixelsPerMeter;
        bounds.x += 0.1f * level.pixelsPerMeter;
        bounds.height = 0.8f * level.pixelsPerMeter;

        type = MushroomType.fromName(props.get("type", "Grown", String.class));
        if (type == MushroomType.Grown) {
            sprite = grownSprite;
        } else if (type == MushroomType.Life) {
            sprite = lifeSprite;
        } else {
            sprite = deadSprite;
        }

        // fSpeed defaults to 150 px/s, that is 2.34375 m/s.
        speed = props.get("fSpeed", 150f, float.class);

        // Emergence state is reset here, so a pooled instance starts hidden a full height down.
        active = false;
        elapsed = 0;
        offsetY = -bounds.height;
        scaleY = 1;
        scaleX = 1;
        sprite.setPosition(
                bounds.x + (bounds.width - sprite.getWidth()) / 2f,
                bounds.y + offsetY + (bounds.height - sprite.getHeight()) / 2f
        );
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        sprite.draw(batch, parentAlpha);
    }

    /**
     * super runs first, so bounds already follow the body before the sprite is centred on them.
     */
    @Override
    protected void afterUpdate() {
        super.afterUpdate();

        sprite.setPosition(
                bounds.x + (bounds.width - sprite.getWidth()) / 2f,
                bounds.y + (bounds.height - sprite.getHeight()) / 2f + offsetY
        );
    }
}
