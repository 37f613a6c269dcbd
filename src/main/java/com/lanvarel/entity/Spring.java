/*
 * Implements a static spring block with two fixtures: a solid top fixture that launches the
 * player, and a sensor trigger whose contacts show the half-compressed sprite. When the player
 * lands on the top with non-upward velocity and a vertical normal, the player's hasAutoExit and
 * boostSpeed are set from fSpringPush. Ending that contact clears hasAutoExit. While the flag
 * stays set, update calls setBoostJump(false) every 0.3 seconds. currentSprite switches between
 * the resting, mid and compressed sprites as contacts begin and end.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.WorldManifold;

public class Spring extends PhysicsEntity {
    private float springPush;
    private Sprite restingSprite, midSprite, compressedSprite;
    private Fixture topFixture;
    private Fixture triggerFixture;

    private Sprite currentSprite;
    private boolean inTrigger;
    private float resetTimer = 0;

    @Override
    protected void createBody() {
        body = BodyFactory.createBody(this, BodyDef.BodyType.StaticBody, 0, 0, bounds.x, bounds.y,
                bounds.width, bounds.height, false, 1.0f, false, (short) 6, (short) 9);
        // The body's first fixture is the solid top, and contacts are matched against it by
        // identity.
        topFixture = body.getFixtureList().get(0);

        triggerFixture = BodyFactory.createPolygonFixture(this, 0.0f, level.pixelsPerMeter / 4.0f, level.pixelsPerMeter * 0.6f, level.pixelsPerMeter,
                true, (short) 4, (short) 8);

    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        if (level.marioPlayer.hasAutoExit) {
            // resetTimer restarts on each landing and on each player contact end; if hasAutoExit
            // stays set for 0.65 s, setBoostJump(false) runs at about 0.3 s and again at 0.6 s.
            resetTimer += delta;
            if (resetTimer >= 0.3f) {
                level.marioPlayer.setBoostJump(false);
                resetTimer = 0;
            }
        }
    }

    @Override
    protected void onMapLoad(MapObject object, LevelScene level) {
        super.onMapLoad(object, level);
        restingSprite = level.atlas.createSprite("spring", 2);
        midSprite = level.atlas.createSprite("spring", 1);
        compressedSprite = level.atlas.createSprite("spring", 0);
    }

    @Override
    public void beginContact(PhysicsEntity a, PhysicsEntity b, Contact contact) {
        super.beginContact(a, b, contact);
        // The fixture order in a contact is not fixed, so both orders are checked. The expected
        // normal sign follows the order: 1 when the spring is fixture A and -1 when the player is
        // fixture A.
        if (a == this && b == level.marioPlayer && contact.getFixtureA() == topFixture) {
            // A player moving upward past the top does not trigger a launch.
            if (b.body.getLinearVelocity().y <= 0) {
                WorldManifold info = contact.getWorldManifold();
                if (MathUtils.isEqual(info.getNormal().y, 1.0f, 0.001f)) {
                    level.marioPlayer.hasAutoExit = true;
                    level.marioPlayer.boostSpeed = springPush;
                    resetTimer = 0;
                    currentSprite = compressedSprite;
                }
            }
        } else if (a == level.marioPlayer && b == this && contact.getFixtureB() == topFixture) {
            if (a.body.getLinearVelocity().y <= 0) {
                WorldManifold info = contact.getWorldManifold();
                if (MathUtils.isEqual(info.getNormal().y, -1.0f, 0.001f)) {
                    level.marioPlayer.hasAutoExit = true;
                    level.marioPlayer.boostSpeed = springPush;
                    currentSprite = compressedSprite;
                    resetTimer = 0;
                }
            }
        }
        // Any body touching the trigger, not only the player, shows the mid sprite.
        if (contact.getFixtureA() == triggerFixture || contact.getFixtureB() == triggerFixture) {
            inTrigger = true;
            currentSprite = midSprite;
        }
    }

    @Override
    public void endContact(PhysicsEntity a, PhysicsEntity b, Contact contact) {
        super.endContact(a, b, contact);
        // Only contacts that involve the player change the sprite or the flags here.
        if (b == level.marioPlayer || a == level.marioPlayer) {
            if (level.marioPlayer.hasAutoExit) {
                if (contact.getFixtureA() == topFixture || contact.getFixtureB() == topFixture) {
                    // When the player leaves the top, the sprite goes back to mid if the player is
                    // still inside the trigger, and to resting otherwise.
                    if (inTrigger) {
                        currentSprite = midSprite;
                    } else {
                        currentSprite = restingSprite;
                    }
                    level.marioPlayer.hasAutoExit = false;
                }
            }
            if (contact.getFixtureA() == triggerFixture || contact.getFixtureB() == triggerFixture) {
                currentSprite = restingSprite;
                inTrigger = false;
            }
            resetTimer = 0;
        }
    }

    @Override
    protected void loadProperties(MapObject object, LevelScene level) {
        super.loadProperties(object, level);
        MapProperties props = object.getProperties();
        Object of = props.get("x", 0.0f, float.class);
        bounds.x = (float) of;
        of = props.get("y", 0.0f, float.class);
        bounds.y = (float) of;
        // fSpringPush defaults to 1500 and is copied into the player's boostSpeed on each launch.
        springPush = (float) props.get("fSpringPush", 1500.0f, float.class);
        bounds.width = bounds.height = level.pixelsPerMeter;
        currentSprite = restingSprite;
        inTrigger = false;
        syncBounds();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        currentSprite.setPosition(bounds.x, bounds.y);
        currentSprite.draw(batch, parentAlpha);
    }
}
