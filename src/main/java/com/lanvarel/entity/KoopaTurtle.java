/*
 * Drives a turtle enemy that switches between winged, walking and shell states, built on the
 * patrol movement of PatrolMover. loadProperties reads the map state, skin and flight options and
 * builds the animation names; createBody, update and draw rely on the upDown, speed and animator
 * values it sets. Stomps (onStomp) and player contact (destroyByStar) change the state and rewrite
 * the collision filters of the body fixture and the kick sensor. beginContact records enemies hit
 * by a sliding shell, and update destroys them on the next step, reopens a resting shell after
 * four seconds and applies flight velocity. onDestroy strips collisions, then plays the death
 * animation, shows a score and launches the body.
 */
package com.lanvarel.entity;

import com.esotericsoftware.spine.SkeletonData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.game.core.GameEvent;

public class KoopaTurtle extends PatrolMover {
    /**
     * Parsed from the map's state property; a Shell turtle is resting or sliding depending on
     * inShell.
     */
    public enum ShellState {
        Wing("Wing"),
        Normal("Normal"),
        Shell("Shell");

        private String name;

        ShellState(String name) {
            this.name = name;
        }

        /**
         * Matches case-insensitively and falls back to Normal for unknown or null text, since
         * equalsIgnoreCase(null) is false for every constant.
         */
        public static ShellState fromName(String name) {
            for (ShellState state : values()) {
                if (state.name.equalsIgnoreCase(name)) {
                    return state;
                }
            }
            return Normal;
        }
    }

    /**
     * Buzzy selects the black skeleton and black animations, and Koopa is the only skin that
     * onBump destroys.
     */
    public enum TurtleSkin {
        Koopa("Koopa"),
        Buzzy("Buzzy");

        private String name;

        TurtleSkin(String name) {
            this.name = name;
        }

        /**
         * Same lookup as ShellState.fromName but defaulting to Koopa, e.g. "buzzy" gives Buzzy and
         * any unmatched text gives Koopa.
         */
        public static TurtleSkin fromName(String name) {
            for (TurtleSkin type : values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return Koopa;
        }
    }

    /**
     * Set in each update from the sign of the x velocity and passed to drawRotated for mirroring.
     */
    private boolean facingLeft;
    public ShellState state = ShellState.Normal;
    /**
     * True only while a kicked shell slides; Shell with inShell false is a resting shell whose
     * time counts toward reopening.
     */
    private boolean inShell = false;
    /**
     * Seconds spent resting in the shell; zeroed on each stomp and when it reaches 4.
     */
    private float shellTimer = 0;
    /**
     * Absolute speed captured at load; kicks use eight times it, and waking or clipping the wings
     * uses it with a sign.
     */
    private float baseSpeed;
    /**
     * Map flag bPitBack; chooses the red colour and is required by canPatrol.
     */
    private boolean pitBack;
    /**
     * Vertical flyer flag; changes how the body is created, blocks patrol, and is cleared when a
     * stomp removes the wings.
     */
    private boolean upDown;
    /**
     * Enemies touched by the sliding shell, collected in beginContact so they are destroyed in
     * update instead of inside the contact callback.
     */
    private Array<GameObject> hitEnemies = new Array<>();
    /**
     * Sensor created with zero filter bits; a kick gives it groupIndex 1, and stopping or waking
     * sets its category and mask back to 0.
     */
    private Fixture shellFixture;
    /**
     * Removed first in onDestroy, before the masks of the remaining fixtures are cleared.
     */
    private Fixture stompFixture;
    /**
     * The body's own fixture; its groupIndex is -1 while the shell slides and 1 when walking or
     * resting after a slide.
     */
    private Fixture bodyFixture;
    private SpineActor animator;
    private TurtleSkin skin;
    /**
     * Animation names are the colour prefix plus a suffix, e.g. "green_walk" or "red_close_shell".
     */
    private String closedShellAnim;
    private String walkAnim;
    private String openShellAnim;
    private String deadAnim;
    /**
     * Vertical speed in pixels per second, default 720; for vertical flyers it holds the
     * configured speed and flips sign on each wing hit.
     */
    private float flyVelocity;
    private String flyAnim;
    /**
     * Set in beginContact when a winged turtle touches a fixture of category 8192, the category
     * SolidTile uses, and consumed by the next update.
     */
    private boolean wingHit = false;

    /**
     * Vertical flyers start with speed on the y axis and use the filter pair 128/8192, the reverse
     * of SolidTile's 8192/128; walkers start with speed on x and use the pair 17/34. Both then get
     * the kick sensor and a 0.8-metre stomp square.
     */
    @Override
    protected void createBody() {
        if (upDown) {
            body = BodyFactory.createBody(
                    this,
                    BodyDef.BodyType.DynamicBody,
                    0, speed,
                    bounds.x,
                    bounds.y,
                    bounds.width,
                    bounds.height,
                    false,
                    0.0f,
                    false,
                    (short) 128,
                    (short) 8192
            );
        } else {
            body = BodyFactory.createBody(
                    this,
                    BodyDef.BodyType.DynamicBody,
                    speed, 0,
                    bounds.x,
                    bounds.y,
                    bounds.width,
                    bounds.height,
                    false,
                    1.0f,
                    false,
                    (short) 17,
                    (short) 34,
                    (short) 1
            );
        }

        // Read before the sensor and stomp fixtures are added, so index 0 is the body's own
        // fixture.
        bodyFixture = body.getFixtureList().get(0);

        // sensor that only collides once the shell has been kicked
        shellFixture = BodyFactory.createPolygonFixture(
                this,
                0,
                0,
                bounds.width, bounds.height,
                true,
                (short) 0,
                (short) 0
        );

        // With 64 pixels per metre and a 64-pixel-high body the square is 51.2 pixels wide and its
        // y offset is (51.2 - 64) / 2 = -6.4.
        stompFixture = BodyFactory.createPolygonFixture(
                this,
                0,
                (0.8f * level.pixelsPerMeter - bounds.height) / 2.0f,
                level.pixelsPerMeter * 0.8f,
                level.pixelsPerMeter * 0.8f,
                false,
                (short) 2052,
                (short) 1032
        );
    }

    /**
     * Returns early once destroyed, after the inherited patrol update; then it flushes shell hits,
     * counts the resting-shell timer, applies flight velocity, updates facing and advances the
     * animation.
     */
    @Override
    protected void update(float delta) {
        super.update(delta);

        if (isDestroyed()) return;

        // Destroys every enemy the sliding shell touched since the last step with one kick sound
        // for the batch, then clears the list.
        if (hitEnemies.size > 0) {
            for (int i = 0, n = hitEnemies.size; i < n; ++i) {
                GameObject object = hitEnemies.get(i);
                object.destroy(DestroyReason.ShellCross);
            }

            level.playSound(GameEvent.ShellKick);
            hitEnemies.clear();
        }

        // a resting shell wakes up again after four seconds
        if (!inShell && state == ShellState.Shell) {
            shellTimer += delta;
            if (shellTimer >= 4.0f) {
                shellTimer = 0;
                setState(ShellState.Normal);

                // Restores the walking filters: the body fixture goes back to group 1 and the kick
                // sensor to no category or mask.
                Filter bodyFilter = bodyFixture.getFilterData();
                bodyFilter.groupIndex = 1;
                bodyFixture.setFilterData(bodyFilter);

                Filter shellFilter = shellFixture.getFilterData();
                shellFilter.categoryBits = 0;
                shellFilter.maskBits = 0;
                shellFixture.setFilterData(shellFilter);

                // Turns toward the player: the sign of the x gap gives +baseSpeed or -baseSpeed,
                // or 0 when both x positions are equal.
                speed = baseSpeed * Math.signum(level.marioPlayer.body.getPosition().x - body.getPosition().x);
            }
        }

        if (state == ShellState.Wing) {
            if (upDown) {
                Vector2 linearVelocity = body.getLinearVelocity();

                // A tile hit reverses the direction, e.g. 720 becomes -720, which is -11.25 after
                // scaling.
                if (wingHit) {
                    wingHit = false;
                    flyVelocity = -flyVelocity;
                }

                // pixels to metres (1 / 64)
                linearVelocity.y = flyVelocity * 0.015625f;
                body.setLinearVelocity(linearVelocity);
            } else {
                // Ground-based winged turtles only get the upward velocity while touching a floor,
                // so it is reapplied on each landing.
                if (floorContacts.size > 0) {
                    Vector2 linearVelocity = body.getLinearVelocity();
                    linearVelocity.y = flyVelocity * 0.015625f;
                    body.setLinearVelocity(linearVelocity);
                }
            }
        }

        Vector2 linearVelocity = body.getLinearVelocity();

        // Zero x velocity keeps the last facing, except for vertical flyers, which turn to face
        // the player.
        if (linearVelocity.x < 0) {
            facingLeft = true;
        } else if (linearVelocity.x > 0) {
            facingLeft = false;
        } else if (upDown) {
            facingLeft = level.marioPlayer.body.getPosition().x < body.getPosition().x;
        }

        animator.update(delta);
    }

    /**
     * Changes the animation only when entering Shell, and when entering Normal from Shell (open
     * the shell, then loop the walk) or from Wing (walk). Physics, filters and speed are left to
     * the callers.
     */
    public void setState(ShellState state) {
        if (state == ShellState.Shell) {
            animator.getAnimationState().setAnimation(0, closedShellAnim, false);
        } else if (state == ShellState.Normal) {
            if (this.state == ShellState.Shell) {
                animator.getAnimationState().setAnimation(0, openShellAnim, false);
                animator.getAnimationState().addAnimation(0, walkAnim, true, 0);
            } else if (this.state == ShellState.Wing) {
                animator.getAnimationState().setAnimation(0, walkAnim, true);
            }
        }

        // Assigned last because the Normal branch checks the previous state.
        this.state = state;
    }

    /**
     * The Koopa skin is destroyed with BulletCollide on any bump; Buzzy gets only the inherited
     * handling.
     */
    @Override
    protected void onBump(PhysicsEntity bump) {
        super.onBump(bump);

        if (skin == TurtleSkin.Koopa) {
            destroy(DestroyReason.BulletCollide);
        }
    }

    /**
     * Only records facts for update to act on; it never destroys or moves anything itself.
     */
    @Override
    public void beginContact(PhysicsEntity target, PhysicsEntity source, Contact contact) {
        super.beginContact(target, source, contact);

        // Either side of the contact may be this turtle, so both orders are checked to find the
        // other entity.
        if (state == ShellState.Shell && inShell) {
            if (target == this && source instanceof Enemy) {
                hitEnemies.add(source);
            } else if (source == this && target instanceof Enemy) {
                hitEnemies.add(target);
            }
        } else if (state == ShellState.Wing) {
            // Tests the other side's fixture: fixture B when this turtle is the target, fixture A
            // when it is the source.
            if (target == this && CollisionFilter.matches((short) 8192, contact.getFixtureB().getFilterData().categoryBits)) {
                wingHit = true;
            } else if (source == this && CollisionFilter.matches((short) 8192, contact.getFixtureA().getFilterData().categoryBits)) {
                wingHit = true;
            }
        }
    }

    /**
     * Keeps the death animation advancing while the inherited destroyed-state handling runs.
     */
    @Override
    protected void updateDestroyed(DestroyReason reason, float delta) {
        super.updateDestroyed(reason, delta);

        animator.update(delta);
    }

    /**
     * Clears the collision masks for every reason; only StarMan, BulletCollide, ShellCross and
     * OnHitUp also get the death animation, 200 points and the launch.
     */
    @Override
    protected void onDestroy(DestroyReason reason) {
        body.destroyFixture(stompFixture);

        Filter bodyFilter = bodyFixture.getFilterData();
        bodyFilter.maskBits = 0;
        bodyFixture.setFilterData(bodyFilter);

        Filter shellFilter = shellFixture.getFilterData();
        shellFilter.maskBits = 0;
        shellFixture.setFilterData(shellFilter);

        if (reason == DestroyReason.StarMan
                || reason == DestroyReason.BulletCollide
                || reason == DestroyReason.ShellCross
                || reason == DestroyReason.OnHitUp) {
            animator.getAnimationState().setAnimation(0, deadAnim, false);

            // metres to pixels
            level.showScore(
                    getParent(),
                    200,
                    body.getPosition().scl(64.0f)
            );

            // Launches away from the player: 375 and 500 pixels per second scale to 5.859375 and
            // 7.8125, and the x part is 0 when both x positions are equal.
            body.setLinearVelocity(
                    375.0f * 0.015625f * Math.signum(body.getPosition().x - level.marioPlayer.body.getPosition().x),
                    500.0f * 0.015625f
            );
            // Replaces the whole filter of the body fixture with the sensor's filter, so it takes
            // the sensor's category and group as well as the zero mask.
            body.getFixtureList().get(0).setFilterData(shellFilter);

            // Vertical flyers are switched to gravity scale 1 so the launched body falls.
            if (upDown) {
                body.setGravityScale(1);
            }
        }
    }

    /**
     * Reads the map properties; the animator and the animation names built here are used by
     * update, setState and draw.
     */
    @Override
    protected void loadProperties(MapObject mapObject, LevelScene scene) {
        super.loadProperties(mapObject, scene);

        MapProperties properties = mapObject.getProperties();
        state = ShellState.fromName(properties.get("state", "Normal", String.class));
        skin = TurtleSkin.fromName(properties.get("skin", "Koopa", String.class));
        pitBack = properties.get("bPitBack", false, Boolean.class);
        upDown = properties.get("bUpDown", false, Boolean.class);
        // Default is 12 × 60 = 720 pixels per second, replaced below by speed for vertical flyers.
        flyVelocity = properties.get("fVelocityY", 12.0f * 60, Float.class);
        String color;

        // Buzzy is always black whatever bPitBack says; otherwise bPitBack picks red and its
        // absence picks green.
        if (skin == TurtleSkin.Buzzy) {
            color = "black";
        } else {
            color = pitBack ? "red" : "green";
        }

        // Taken before the upDown branch zeroes speed, so vertical flyers keep their configured
        // magnitude here.
        baseSpeed = Math.abs(speed);

        // vertical flyers use the configured speed as their flying velocity
        if (upDown) {
            flyVelocity = speed;
            speed = 0.0f;
        }

        animator = new SpineActor();
        animator.load(scene.assets.get(skin == TurtleSkin.Buzzy ? "data/graphics/spriter/black-turtle.json" : "data/graphics/spriter/turtle.json", SkeletonData.class));
        closedShellAnim = String.format("%s_close_shell", color);
        walkAnim = String.format("%s_walk", color);
        openShellAnim = String.format("%s_open_shell", color);
        deadAnim = String.format("%s_dead", color);
        flyAnim = String.format("%s_fly", color);

        // Winged turtles start by looping the fly animation; every other state loops the walk.
        if (state == ShellState.Wing) {
            animator.getAnimationState().setAnimation(0, flyAnim, true);
        } else {
            animator.getAnimationState().setAnimation(0, walkAnim, true);
        }
    }

    /**
     * An invincible player destroys the turtle outright. Otherwise a walking, winged or sliding
     * turtle calls toggleSize on the player, and a resting shell is kicked instead.
     */
    @Override
    protected void destroyByStar() {
        if (level.marioPlayer.isInvincible()) {
            destroy(DestroyReason.StarMan);
        } else {
            if (state == ShellState.Normal || state == ShellState.Wing) {
                level.marioPlayer.toggleSize();
            } else if (state == ShellState.Shell) {
                if (inShell) {
                    level.marioPlayer.toggleSize();
                } else {
                    level.playSound(GameEvent.ShellKick);
                    inShell = true;

                    // Kick filters: by the Box2D group rule the body fixture in group -1 never
                    // touches other group -1 fixtures, and the sensor in group 1 always touches
                    // other group 1 fixtures.
                    Filter bodyFilter = bodyFixture.getFilterData();
                    bodyFilter.groupIndex = -1;
                    bodyFixture.setFilterData(bodyFilter);

                    Filter shellFilter = shellFixture.getFilterData();
                    shellFilter.groupIndex = 1;
                    shellFixture.setFilterData(shellFilter);

                    // Sends the shell away from the player at eight times baseSpeed, rightward
                    // when the x positions are equal; e.g. baseSpeed 1 gives speed 8.
                    if (body.getPosition().x >= level.marioPlayer.body.getPosition().x) {
                        speed = 8.0f * baseSpeed;
                    } else {
                        speed = -8.0f * baseSpeed;
                    }
                }
            }
        }
    }

    /**
     * Draws the skeleton centred on the width of the bounds at bounds.y and mirrored by
     * facingLeft.
     */
    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        super.draw(spriteBatch, parentAlpha);

        animator.drawRotated(spriteBatch, bounds.x + bounds.width / 2.0f, bounds.y, facingLeft, animator.isFlippedX(), 0.0f);
    }

    /**
     * Always bounces the player, then moves the state on: Normal to a resting Shell, a resting
     * Shell to a kick, a sliding Shell to a rest, and Wing to Normal.
     */
    @Override
    protected void onStomp() {
        level.marioPlayer.bounceUp();

        if (state == ShellState.Normal) {
            setState(ShellState.Shell);
            // Zero speed and a fresh timer start the four-second rest that update counts.
            inShell = false;
            shellTimer = 0;
            speed = 0;
        } else if (state == ShellState.Shell) {
            // Stops a sliding shell and restores the same filters that update restores on waking.
            if (inShell) {
                inShell = false;
                shellTimer = 0;
                speed = 0;

                Filter bodyFilter = bodyFixture.getFilterData();
                bodyFilter.groupIndex = 1;
                bodyFixture.setFilterData(bodyFilter);

                Filter shellFilter = shellFixture.getFilterData();
                shellFilter.categoryBits = 0;
                shellFilter.maskBits = 0;
                shellFixture.setFilterData(shellFilter);
            } else {
                level.playSound(GameEvent.ShellKick);
                inShell = true;

                Filter bodyFilter = bodyFixture.getFilterData();
                bodyFilter.groupIndex = -1;
                bodyFixture.setFilterData(bodyFilter);

                Filter shellFilter = shellFixture.getFilterData();
                shellFilter.groupIndex = 1;
                shellFixture.setFilterData(shellFilter);

                if (body.getPosition().x >= level.marioPlayer.body.getPosition().x) {
                    speed = 8.0f * baseSpeed;
                } else {
                    speed = -8.0f * baseSpeed;
                }
            }
        } else if (state == ShellState.Wing) {
            setState(ShellState.Normal);

            // A vertical flyer becomes a walker: the body fixture gets the walker values 17/34
            // from createBody with group 1, gravity scale 1, and a speed pointing away from the
            // player.
            if (upDown) {
                upDown = false;

                Filter bodyFilter = bodyFixture.getFilterData();
                bodyFilter.categoryBits = 17;
                bodyFilter.maskBits = 34;
                bodyFilter.groupIndex = 1;
                bodyFixture.setFilterData(bodyFilter);
                body.setGravityScale(1);

                if (body.getPosition().x >= level.marioPlayer.body.getPosition().x) {
                    speed = baseSpeed;
                } else {
                    speed = -baseSpeed;
                }
            }
        }
    }

    /**
     * Drops hits recorded before the reset so update won't destroy them afterwards.
     */
    @Override
    public void reset() {
        super.reset();

        hitEnemies.clear();
    }

    /**
     * Patrols only Normal turtles that have bPitBack set and are not vertical flyers; e.g. a green
     * Normal turtle returns false.
     */
    @Override
    public boolean canPatrol() {
        return state != ShellState.Wing && !upDown && state != ShellState.Shell && pitBack;
    }
}
