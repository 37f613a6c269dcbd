/*
 * Models a map block that reacts to being bumped from below. Box2D contact callbacks classify each
 * touching body, and the next update acts on the result. beginContact records overlapping
 * category-16 bodies as listeners and sends category-8 contacts from below to checkBumpContact.
 * For every other body it stores whether that body landed on top while not rising, and preSolve
 * disables contacts not judged solid. A bump is handled in update, which either pushes the player
 * out beside the block or calls step; step notifies listeners, runs onStep and may destroy the
 * block.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class Block extends PhysicsEntity {

    /**
     * Read from bSingle; when the block is not hidden, selects a static body with the solid 34/17
     * filter in createBody.
     */
    private boolean single;
    /**
     * Category-16 bodies currently touching the block; each gets onHit when step runs on a dynamic
     * block. Identity comparison keeps duplicates out.
     */
    private Array<GameObject> listeners = new Array<GameObject>();
    protected boolean hidden;
    /**
     * Cleared when a contact is rejected and set again by a bump or by endContact; while the block
     * is hidden, preSolve disables every contact unless this is true.
     */
    private boolean ready; // solid
    /**
     * Player velocity captured at the bump; its x part is zeroed before it is restored when the
     * player is pushed aside.
     */
    private Vector2 savedVelocity = new Vector2();
    /**
     * Set inside a contact callback and consumed by the next update, because Box2D locks the world
     * during callbacks, so transforms and filter changes wait until then.
     */
    private boolean pendingBump = false;
    /**
     * Player centre at bump time, in pixels (body position times 64).
     */
    private Vector2 savedPosition = new Vector2();
    /**
     * Per body, true if contacts with it stay enabled in preSolve; bodies missing from the map
     * count as false.
     */
    private ObjectMap<PhysicsEntity, Boolean> contacts = new ObjectMap<PhysicsEntity, Boolean>();

    /**
     * For a hidden block, only a body whose centre lies strictly inside the block's horizontal
     * span counts. For example, a 64 px block gives eps of 0.5 m, so a centre 0.5 m or more from
     * the block's centre is rejected and the contact disabled. An accepted bump saves the player's
     * state, not that of the bumping body.
     */
    private void checkBumpContact(Contact contact, PhysicsEntity object) {

        if (hidden) {
            Vector2 ob = object.body.getPosition();
            Vector2 btm = body.getPosition();
            // half the block width, converted from pixels to meters (1/64)
            float eps = bounds.width * 0.5F * 0.015625f;

            if (ob.x <= btm.x - eps) {
                ready = false;
                contact.setEnabled(false);
                return;
            } else if (ob.x >= btm.x + eps) {
                ready = false;
                contact.setEnabled(false);
                return;
            }
        }

        ready = true;
        pendingBump = true;
        savedVelocity.set(level.marioPlayer.body.getLinearVelocity());
        savedPosition.set(level.marioPlayer.body.getPosition()).scl(64f);
    }

    private void addListener(GameObject object) {
        if (!listeners.contains(object, true)) {
            listeners.add(object);
        }
    }

    private void removeListener(GameObject object) {
        listeners.removeValue(object, true);
    }

    /**
     * super.createBody runs first, then the body is replaced by one of four variants. Hidden takes
     * precedence over single, and single over isDynamic.
     */
    @Override
    protected void createBody() {
        super.createBody();

        // last two arguments: collision category and mask bits
        if (hidden) {
            body = BodyFactory.createBody(this,
                    BodyDef.BodyType.StaticBody, 0, 0,
                    bounds.x, bounds.y, bounds.width, bounds.height,
                    false, 1.0f, false,
                    (short) 4, (short) 8
            );
        } else if (single) {
            body = BodyFactory.createBody(this,
                    BodyDef.BodyType.StaticBody, 0, 0,
                    bounds.x, bounds.y, bounds.width, bounds.height,
                    false, 1.0f, false,
                    (short) 34, (short) 17
            );
        } else if (isDynamic()) {
            // Dynamic blocks are created 10 px higher; convertToStatic moves them back down by the
            // same amount.
            body = BodyFactory.createBody(this,
                    BodyDef.BodyType.DynamicBody, 0, 0,
                    bounds.x, bounds.y + 10, bounds.width, bounds.height,
                    false, 0.0f, true,
                    (short) 32, (short) 80
            );
        } else {
            body = BodyFactory.createBody(this,
                    BodyDef.BodyType.DynamicBody, 0, 0,
                    bounds.x, bounds.y, bounds.width, bounds.height,
                    false, 0.0f, true,
                    (short) 32, (short) 64
            );
        }
    }

    @Override
    protected void update(float delta) {
        super.update(delta);

        if (pendingBump) {
            // Cleared first, so the bump is handled once even when the early return below is
            // taken.
            pendingBump = false;

            if (level.marioPlayer.onPlatform)
                return;

            float slideX = (float) savedPosition.x;
            float slideY = (float) savedPosition.y;
            float bodyX = (float) bounds.x;
            // A hidden block gets the solid 34/17 filter as soon as a bump is processed, even if
            // the player is then pushed aside.
            if (hidden) {
                hidden = false;
                Fixture fixture = body.getFixtureList().get(0);
                Filter filter = fixture.getFilterData();
                filter.categoryBits = 34;
                filter.maskBits = 17;
                fixture.setFilterData(filter);
            }
            // Player centre left of the block's left edge. For example, a block at x=128 and a
            // player 48 px wide give a new centre of 128-24-2=102 px, 2 px clear of the block,
            // with horizontal motion stopped.
            if (slideX < bodyX) {
                savedVelocity.x = 0;
                level.marioPlayer.startSlideX(bounds.x - level.marioPlayer.bounds.width - 2f);
                level.marioPlayer.body.setTransform((bounds.x - level.marioPlayer.bounds.width / 2f - 2f) * 0.015625f, slideY * 0.015625f, 0);
                level.marioPlayer.body.setLinearVelocity(savedVelocity);
            } else if (slideX >= bodyX + bounds.width) {
                level.marioPlayer.startSlideX(bounds.x + bounds.width + 2f);
                level.marioPlayer.body.setTransform((bounds.x + bounds.width + level.marioPlayer.bounds.width / 2f + 2f) * 0.015625f, slideY * 0.015625f, 0);
                savedVelocity.x = 0;
                level.marioPlayer.body.setLinearVelocity(savedVelocity);
            } else {
                hidden = false;
                level.marioPlayer.onPlatform = true;
                step(slideX, slideY);
            }
        }
    }

    protected void onStep(float x, float y) {
    }

    /**
     * Box2D's world normal points from fixture A to fixture B, so the two branches mirror each
     * other with opposite signs. When the block is A, a body below it gives normal.y of -1; when
     * the block is B, it gives +1.
     */
    @Override
    public void beginContact(PhysicsEntity me, PhysicsEntity object, Contact contact) {
        super.beginContact(me, object, contact);

        short fA = contact.getFixtureA().getFilterData().categoryBits;
        short fB = contact.getFixtureB().getFilterData().categoryBits;

        Vector2 normal = contact.getWorldManifold().getNormal();
        if (me == this) {
            if (CollisionFilter.matches((short) 16, fB)) {
                addListener(object);
            }

            // Category-8 bodies may only bump from directly below; a hit from any other side
            // disables the contact and clears ready.
            if (CollisionFilter.matches((short) 8, fB)) {
                if (MathUtils.isEqual(normal.y, -1f, 0.001f)) {
                    checkBumpContact(contact, object);
                } else {
                    ready = false;
                    contact.setEnabled(false);
                }
            } else {
                // Other bodies are stored as solid only if they are not rising and sit on top of
                // the block (normal +1 from block to body). A rising body is stored as false and
                // passes through.
                Vector2 vel = object.body.getLinearVelocity();
                boolean s = false;
                // bodies moving upwards pass through
                if (!(vel.y > 0)) {
                    if (vel.y <= 0) {
                        Vector2 norm = contact.getWorldManifold().getNormal();
                        if (MathUtils.isEqual(norm.y, 1f, 0.001f))
                            s = true;
                    } else {
                        s = true;
                    }
                }

                contacts.put(object, s);
            }
        } else {
            if (CollisionFilter.matches((short) 16, fA)) {
                addListener(me);
            }

            if (CollisionFilter.matches((short) 8, fA)) {
                if (MathUtils.isEqual(normal.y, 1f, 0.001f)) {
                    checkBumpContact(contact, me);
                } else {
                    ready = false;
                    contact.setEnabled(false);
                }
            } else {
                // Same rule as above with the normal sign reversed, since the block is fixture B
                // here.
                Vector2 vel = me.body.getLinearVelocity();
                boolean s = false;
                // bodies moving upwards pass through
                if (!(vel.y > 0)) {
                    if (vel.y <= 0) {
                        Vector2 norm = contact.getWorldManifold().getNormal();
                        if (MathUtils.isEqual(norm.y, -1f, 0.001f))
                            s = true;
                    } else {
                        s = true;
                    }
                }

                contacts.put(me, s);
            }
        }
    }

    /**
     * While hidden, contacts stay disabled until ready is set. Once revealed, contacts with bodies
     * other than the player follow the flag stored by beginContact, and player contacts are left
     * to Box2D.
     */
    @Override
    public void preSolve(PhysicsEntity me, PhysicsEntity object, Contact contact, Manifold oldManifold) {
        super.preSolve(me, object, contact, oldManifold);

        if (hidden) {
            if (!ready) {
                contact.setEnabled(false);
            }
        } else {
            if (me == this && object != level.marioPlayer) {
                if (!contacts.get(object, false)) {
                    contact.setEnabled(false);
                }
            } else if (object == this && me != level.marioPlayer) {
                if (!contacts.get(me, false)) {
                    contact.setEnabled(false);
                }
            }
        }
    }

    /**
     * Called from update with the player's saved pixel position. Listeners are notified only for
     * dynamic blocks, and the loop reads the size once, so listeners added during onHit are not
     * visited.
     */
    public void step(float slideX, float slideY) {
        if (isDynamic()) {
            for (int i = 0, len = listeners.size; i < len; i++) {
                GameObject g = listeners.get(i);
                g.onHit(this, slideX, slideY);
            }
        }

        onStep(slideX, slideY);

        // With the default canRespawn, the block is destroyed after every step unless a subclass
        // returns false.
        if (canRespawn()) {
            destroy(DestroyReason.Normal);
        }
    }

    /**
     * Default true; it decides both the dynamic body in createBody and whether step notifies
     * listeners.
     */
    protected boolean isDynamic() {
        return true;
    }

    protected boolean canRespawn() {
        return true;
    }

    /**
     * On separation the listener is dropped and the other body's contacts entry is set to true, so
     * it counts as solid in preSolve until its next beginContact. ready is restored as well.
     */
    @Override
    public void endContact(PhysicsEntity me, PhysicsEntity object, Contact contact) {
        super.endContact(me, object, contact);

        Filter f1 = contact.getFixtureA().getFilterData();
        Filter f2 = contact.getFixtureB().getFilterData();

        if (me == this) {
            if (CollisionFilter.matches((short) 16, f2.categoryBits)) {
                removeListener(object);
            }
        } else {
            if (CollisionFilter.matches((short) 16, f1.categoryBits)) {
                removeListener(me);
            }
        }

        ready = true;
        contacts.put(me == this ? object : me, true);
    }

    /**
     * Blocks are one meter square in pixels at the map object's x and y. These must be set here
     * because PhysicsEntity.load calls createBody right after this method.
     */
    @Override
    protected void loadProperties(MapObject obj, LevelScene level) {
        super.loadProperties(obj, level);

        MapProperties props = obj.getProperties();

        single = props.get("bSingle", true, boolean.class);
        bounds.x = props.get("x", float.class);
        bounds.y = props.get("y", float.class);
        bounds.width = bounds.height = level.pixelsPerMeter;
        hidden = obj.getProperties().get("bHide", false, Boolean.TYPE);
        syncBounds();
    }

    /**
     * Turns a dynamic block into a solid static one with the same 34/17 filter as a single or
     * revealed block, no longer a sensor. It moves the block down 10 px (10/64 m) to undo the lift
     * applied in createBody.
     */
    public void convertToStatic() {
        Fixture fixture = body.getFixtureList().get(0);
        Filter filter = fixture.getFilterData();

        body.setType(BodyDef.BodyType.StaticBody);

        filter.categoryBits = 34;
        filter.maskBits = 17;

        fixture.setFilterData(filter);
        fixture.setSensor(false);

        Vector2 pos = body.getPosition();
        body.setTransform(pos.x, pos.y - 10f * 0.015625f, 0);
    }

    /**
     * Clears per-use state, because EntityType.create reuses pooled instances and calls reset
     * before load.
     */
    @Override
    public void reset() {
        super.reset();

        listeners.clear();
        pendingBump = false;
        ready = true;
        contacts.clear();
    }
}
