/*
 * One side of a balance-beam pair: a kinematic platform that sinks while the player stands on it
 * and raises its partner at the same speed. When either side's top reaches the pair's startY, both
 * sides start an accelerating fall. The two platforms coordinate only through the shared
 * BalanceBeam's leftBalance and rightBalance fields. setPair must be called before the first
 * update, because update reads pair.startY without a null check.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;

public class MovingPlatform extends PhysicsEntity {
    private TextureRegion platformRegion;
    private BalanceBeam pair;
    private float speed;
    private boolean playerOn = false;
    private boolean pairMoving = false;
    private float fallSpeed;
    private boolean falling = false;

    private void startFalling() {
        falling = true;
        // Starts the fall at the platform's own speed. update then adds fallSpeed every tick.
        body.setLinearVelocity(0, -speed * 0.015625f);
    }

    @Override
    protected void createBody() {
        super.createBody();
        // Kinematic bodies ignore gravity and collisions, so all motion comes from the velocities
        // set in this class.
        body = BodyFactory.createBody(this, BodyDef.BodyType.KinematicBody, 0, 0, bounds.x, bounds.y, bounds.width, bounds.height, false, 1, false, (short) 2, (short) 1);
    }
    @Override
    protected void update(float deltaTime) {
        super.update(deltaTime);

        if(!falling) {
            Vector2 pos = body.getPosition();
            // The body centre in pixels plus half the height gives the top edge. A centre at 3 m
            // (192 px) with a height of 16 px gives 200 px.
            float y = pos.scl(64f).y + bounds.height / 2;
            // The rising side reaching startY makes this side and its partner fall, and the pair
            // is triggered.
            if(y >= pair.startY) {
                startFalling();
                pair.trigger();
                if(pair.leftBalance == this) {
                    pair.rightBalance.startFalling();
                }else if(pair.rightBalance == this) {
                    pair.leftBalance.startFalling();
                }
            }
            if(!falling) {
                if (playerOn) {
                    // pairMoving makes this edge-triggered, so velocities are written only when
                    // the player steps on or off.
                    if (!pairMoving) {
                        pairMoving = true;
                        body.setLinearVelocity(0, -speed * 0.015625f);
                        if (pair != null) {
                            if (pair.leftBalance == this) {
                                pair.rightBalance.body.setLinearVelocity(0, speed * 0.015625f);
                            } else if (pair.rightBalance == this) {
                                pair.leftBalance.body.setLinearVelocity(0, speed * 0.015625f);
                            }
                        }
                    }
                } else {
                    if (pairMoving) {
                        pairMoving = false;
                        body.setLinearVelocity(0, 0);
                        if (pair != null) {
                            if (pair.leftBalance == this) {
                                pair.rightBalance.body.setLinearVelocity(0, 0);
                            } else if (pair.rightBalance == this) {
                                pair.leftBalance.body.setLinearVelocity(0, 0);
                            }
                        }
                    }
                }
            }
        }else {
            Vector2 vec = body.getLinearVelocity();
            // fallSpeed is added once per tick, not scaled by deltaTime. With the default of 30,
            // ten ticks add 300 px/s of downward speed.
            vec.y -= fallSpeed * 0.015625f;
            body.setLinearVelocity(vec);
        }
    }

    @Override
    public void beginContact(PhysicsEntity bodyA, PhysicsEntity bodyB, Contact contact) {
        super.beginContact(bodyA, bodyB, contact);
        if(bodyA == this && bodyB == level.marioPlayer) {
            // Only a landing from above counts. With the platform as fixture A, the normal toward
            // the player points up (y = 1).
            if(MathUtils.isEqual(contact.getWorldManifold().getNormal().y, 1.0f, 0.001f)) {
                playerOn = true;
            }
        }else if(bodyA == level.marioPlayer && bodyB == this) {
            if(MathUtils.isEqual(contact.getWorldManifold().getNormal().y, -1.0f, 0.001f)) {
                playerOn = true;
            }
        }
    }

    public void setPair(BalanceBeam pair) {
        this.pair = pair;
    }

    @Override
    protected void checkBounds() {
        super.checkBounds();
        // This removal works even for a platform that is not activated, once it drops a full tile
        // below y = 0.
        if (bounds.y <= -level.pixelsPerMeter) {
            destroy(DestroyReason.OutOfBound);
        }
    }

    @Override
    public void endContact(PhysicsEntity bodyA, PhysicsEntity bodyB, Contact contact) {
        super.endContact(bodyA, bodyB, contact);
        // Any ending contact with the player clears playerOn, including side or underside
        // contacts.
        if(bodyA == this && bodyB == level.marioPlayer) {
            playerOn = false;
        }else if(bodyA == level.marioPlayer && bodyB == this) {
            playerOn = false;
        }
    }

    @Override
    protected void loadProperties(MapObject mapObject, LevelScene level) {
        super.loadProperties(mapObject, level);
        MapProperties props = mapObject.getProperties();
        bounds.set(props.get("x", Float.class), props.get("y", Float.class), props.get("width", Float.class), props.get("height", Float.class));
        // Speeds are in pixels per second, with defaults of 150 and 30.
        speed = props.get("speed", 150.0f, Float.class);
        fallSpeed = props.get("fallSpeed", 30f, Float.class);
        TextureRegion region = level.atlas.findRegion("platform");
        // The texture is cropped from its left edge to the platform's width and keeps its full
        // height. draw then centres it vertically in the bounds.
        platformRegion = new TextureRegion(region, 0, 0, (int)bounds.width, region.getRegionHeight());

        syncBounds();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.draw(platformRegion, bounds.x, bounds.y + (bounds.height - platformRegion.getRegionHeight()) / 2);
    }
}
