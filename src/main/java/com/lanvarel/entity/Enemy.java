/*
 * Base class for hostile physics entities. Contact callbacks run during the physics step, so they
 * only record flags: touchedPlayer, stomped, hitPending and bumpPending, with destroyPending set
 * from outside. update then acts on these flags on the entity's next tick. Subclasses react
 * through the empty hooks onStomp, onBump, onBumped and onHitBy. preSolve keeps the player passing
 * through while hurt or invincible, and endContact with the player clears the touch state.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.game.core.GameEvent;
import calnera.sdk.core.base.Log;

public class Enemy extends PhysicsEntity {
    /**
     * Set when the player touched this enemy while hurt. Cleared when any contact with the player
     * ends.
     */
    private boolean stomped = false;
    private boolean touchedPlayer = false;
    private boolean destroyPending;
    private boolean bumpPending;
    private boolean hitPending;
    /**
     * Holds the entity from a category-1024 contact until update passes it to onBump and clears
     * it.
     */
    private PhysicsEntity bumpSource;
    private boolean canDestroyByStar;
    @Override
    protected void update(float deltaTime) {
        super.update(deltaTime);
        // Set through markDestroyPending, so onStomp runs inside update rather than in the
        // caller's context.
        if(destroyPending) {
            destroyPending = false;
            onStomp();
        }
        // The player is still in contact after its hurt state has ended, so the touch now counts
        // as a hit.
        if(touchedPlayer && stomped) {
            if(!level.marioPlayer.isHurt()) {
                hitPending = true;
                touchedPlayer = false;
            }
        }
        if(hitPending) {
            // While the player has ignoreTicks left or is standing on enemies, the hit is skipped.
            // hitPending is cleared just below in either case, so a skipped hit is not retried
            // next tick.
            if(level.marioPlayer.ignoreTicks > 0 || level.marioPlayer.nearbyBlocks.size > 0) {
                Log.log("just kill ignore");
            } else {
                hitPending = false;
                destroyByStar();
                // Records whether the player is still hurt after toggleSize. This lets the rule
                // above turn a continued touch into a new hit once the hurt state ends.
                stomped = level.marioPlayer.isHurt();
            }
        }
        hitPending = false;
        if(bumpPending) {
            bumpPending = false;
            onBump(bumpSource);
            bumpSource = null;
        }
    }

    @Override
    public void onHit(Block block, float nx, float ny) {
        super.onHit(block, nx, ny);
        destroy(DestroyReason.OnHitUp);
    }

    protected void onBump(PhysicsEntity other) {

    }

    protected void onHitBy(PhysicsEntity other, float nx, float ny, short flags) {

    }

    @Override
    public void beginContact(PhysicsEntity bodyA, PhysicsEntity bodyB, Contact contact) {
        super.beginContact(bodyA, bodyB, contact);
        if(bodyA == this) {
            Vector2 normal = contact.getWorldManifold().getNormal();
            if(bodyB == level.marioPlayer) {
                touchedPlayer = true;
                if(level.marioPlayer.isInvincible()) {
                    contact.setEnabled(false);
                    hitPending = true;
                }else {
                    if (MathUtils.isEqual(normal.y, 1.0f, 0.001f)) {
                        level.marioPlayer.addNearbyBlock(this);
                    }else if(level.marioPlayer.isHurt()) {
                        stomped = true;
                        contact.setEnabled(false);
                    } else {
                        hitPending = true;
                    }
                }
            }else if(bodyB instanceof Enemy) {
                // Only a nearly horizontal normal between two enemies counts as a side bump. Top
                // and bottom contacts are ignored.
                if(MathUtils.isEqual(normal.x, 1.0f, 0.001f) || MathUtils.isEqual(normal.x, -1.0f, 0.001f)) {
                    onBumped(bodyB);
                }
            }else if(CollisionFilter.matches((short) 2, contact.getFixtureB().getFilterData().categoryBits)) {
                onHitBy(bodyB, normal.x,normal.y,contact.getFixtureB().getFilterData().categoryBits);
            } else if(CollisionFilter.matches((short) 1024, contact.getFixtureB().getFilterData().categoryBits)) {
                bumpPending = true;
                bumpSource = bodyB;
            }
        }else if(bodyB == this) {
            Vector2 normal = contact.getWorldManifold().getNormal();
            if(bodyA == level.marioPlayer) {
                touchedPlayer = true;
                if(level.marioPlayer.isInvincible()) {
                    hitPending = true;
                    contact.setEnabled(false);
                }else {
                    // Here the player is fixture A, so the same "player above" case shows up as a
                    // normal y of -1.
                    if (MathUtils.isEqual(normal.y, -1.0f, 0.001f)) {
                        level.marioPlayer.addNearbyBlock(this);
                    }else if(level.marioPlayer.isHurt()) {
                        stomped = true;
                        contact.setEnabled(false);
                    } else {
                        hitPending = true;
                    }
                }
            }else if(bodyA instanceof Enemy) {
                if(MathUtils.isEqual(normal.x, 1.0f, 0.001f) || MathUtils.isEqual(normal.x, -1.0f, 0.001f)) {
                    onBumped(bodyA);
                }
            }else if(CollisionFilter.matches((short) 2, contact.getFixtureA().getFilterData().categoryBits)) {
                // The normal is negated, so onHitBy always gets a direction pointing from this
                // enemy toward the other body, whichever fixture order Box2D used.
                onHitBy(bodyA, -normal.x, -normal.y, contact.getFixtureA().getFilterData().categoryBits);
            }else if(CollisionFilter.matches((short) 1024, contact.getFixtureA().getFilterData().categoryBits)) {
                bumpPending = true;
                bumpSource = bodyA;
            }
        }
    }

    @Override
    public void preSolve(PhysicsEntity bodyA, PhysicsEntity bodyB, Contact contact, Manifold oldManifold) {
        super.preSolve(bodyA, bodyB, contact, oldManifold);
        // Runs before each solve, so the contact stays disabled every step while the player is
        // hurt or invincible, not just when it begins.
        if(bodyA == this && bodyB == level.marioPlayer) {
            if(level.marioPlayer.isHurt() || level.marioPlayer.isInvincible())
                contact.setEnabled(false);
        }else if(bodyB == this && bodyA == level.marioPlayer) {
            if(level.marioPlayer.isHurt() || level.marioPlayer.isInvincible())
                contact.setEnabled(false);
        }
    }

    protected void onBumped(PhysicsEntity bodyB) {

    }

    @Override
    public void endContact(PhysicsEntity bodyA, PhysicsEntity bodyB, Contact contact) {
        super.endContact(bodyA, bodyB, contact);
        // Any ending contact with the player resets both flags, even if another contact with the
        // player is still active.
        if(bodyA == level.marioPlayer || bodyB == level.marioPlayer) {
            touchedPlayer = false;
            stomped = false;
        }
    }

    public void markDestroyPending() {
        destroyPending = true;
    }

    @Override
    protected void loadProperties(MapObject mapObject, LevelScene level) {
        super.loadProperties(mapObject, level);
        MapProperties props = mapObject.getProperties();
        // The map property defaults to true, so enemies can be killed by the star unless the map
        // says otherwise.
        canDestroyByStar = props.get("bCanDestroyByStarMan", true, Boolean.class);
    }

    /**
     * When the player is invincible but this enemy cannot be star-killed, neither branch runs and
     * nothing happens. When the player is not invincible, toggleSize is called.
     */
    protected void destroyByStar() {
        if (level.marioPlayer.isInvincible() && canDestroyByStar) {
            level.playSound(GameEvent.STAR_KILL);
            destroy(DestroyReason.StarMan);
        }else if(!level.marioPlayer.isInvincible()) {
            level.marioPlayer.toggleSize();
        }
    }

    protected void onStomp() {

    }

    @Override
    public void reset() {
        super.reset();
        destroyPending = false;
        bumpPending = false;
        hitPending = false;
    }
}
