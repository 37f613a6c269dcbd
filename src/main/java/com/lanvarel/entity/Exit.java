/*
 * Defines a sensor zone that sends the player to an Entrance whose pointIn matches this exit's
 * pointOut, ignoring case. loadProperties picks one of three shapes: a falling bar one tile below
 * its marker, a teleport strip gated by a key sequence, or a one-tile pipe mouth pushed toward its
 * direction. Beginning any contact sets the player's touchedEntrance to this exit, and ending one
 * clears it. findTarget then checks keys, direction, position and velocity to return a destination
 * or null. Warp zones also show their pointOut as a label above the zone.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public class Exit extends PhysicsEntity {

    public boolean fallingBar, warpZone, teleport;
    public Direction direction;
    public String pointOut;
    public String[] requiredKeys;
    public int mapIndex;
    private PooledLabel label;

    public Entrance findTarget(Player player) {
        // The touched spots must match requiredKeys exactly, in count and in order; with keys
        // "a,b", touching a then b passes, while b then a, or a alone, returns null.
        if (teleport && requiredKeys != null) {
            Array<Collectible2> spots = player.touchedSpots;
            if (spots.size != requiredKeys.length) {
                return null;
            }
            for (int i = 0, c = spots.size; i < c; i++) {
                if (!spots.get(i).value.equals(requiredKeys[i])) {
                    return null;
                }
            }
        }
        Entrance target = null;
        // Only the first entrance whose pointIn matches is considered, because the final break
        // ends the search whether or not the direction test kept it.
        for (int i = 0, n = level.teleportPipes.size; i < n; i++) {
            Entrance entrance = level.teleportPipes.get(i);
            if (pointOut.equalsIgnoreCase(entrance.pointIn)) {
                target = entrance;
                // Falling bars and teleports accept the match without any direction, position or
                // velocity check.
                if (fallingBar || teleport) {
                    break;
                }
                Vector2 pivot = player.body.getPosition();
                // The body position is in meters, and scaling by 64 turns it into pixels so it can
                // be compared with bounds.
                pivot.scl(64.0f);

                switch (direction) {
                    case Down:
                        // Down needs the player's x inside the zone's span; with bounds x 128 and
                        // width 64, values from 128 up to but not including 192 pass.
                        if (!((pivot.x < bounds.x) || (pivot.x >= bounds.x + bounds.width))) {
                            break;
                        }
                        target = null;
                        break;
                    case Left:
                        // Left and Right only need horizontal velocity pointing that way, so a
                        // player standing still is rejected.
                        if (player.body.getLinearVelocity().x < 0) {
                            break;
                        }
                        target = null;
                        break;
                    case Right:
                        if (player.body.getLinearVelocity().x > 0) {
                            break;
                        }
                        target = null;
                        break;
                    case Up:
                        // Up needs the player's x inside the span and upward velocity at the same
                        // time.
                        if ((pivot.x >= bounds.x) && (pivot.x < bounds.x + bounds.width) &&
                                (player.body.getLinearVelocity().y > 0)) {
                            break;
                        }
                        target = null;
                        break;
                    default:
                        target = null;
                        break;
                }
                break;
            }
        }
        return target;
    }

    @Override
    protected void createBody() {
        body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, 0, 0, bounds.x, bounds.y,
                bounds.width, bounds.height, false, 0, true, (short) 4, (short) 8);
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    @Override
    protected void onMapLoad(MapObject object, LevelScene level) {
        super.onMapLoad(object, level);
        label = new PooledLabel("", level.scoreStyle);
    }

    @Override
    public void onAddedToGroup(Group group) {
        super.onAddedToGroup(group);
        // Only warp zones add the label to the scene, so other exits never draw it.
        if (warpZone) {
            group.addActor(label);
        }
    }

    @Override
    public void beginContact(PhysicsEntity a, PhysicsEntity b, Contact contact) {
        super.beginContact(a, b, contact);
        level.marioPlayer.touchedEntrance = this;
    }

    @Override
    public void endContact(PhysicsEntity a, PhysicsEntity b, Contact contact) {
        super.endContact(a, b, contact);
        level.marioPlayer.touchedEntrance = null;
    }

    @Override
    protected void loadProperties(MapObject object, LevelScene level) {
        super.loadProperties(object, level);
        MapProperties properties = object.getProperties();
        fallingBar = properties.get("bFallingBar", false, boolean.class);
        teleport = properties.get("bTeleport", false, boolean.class);
        warpZone = properties.get("bWarpZone", false, boolean.class);
        mapIndex = properties.get("iMap", 0, int.class);
        // requiredKeys is cleared on every load, so only a teleport that has a keys property gets
        // a key check.
        requiredKeys = null;
        if (fallingBar) {
            bounds.x = properties.get("x", 0.0f, float.class);
            bounds.y = properties.get("y", 0.0f, float.class);
            // A falling bar spans iLength tiles; a length of one tile or less, including the
            // default 0, stretches it to the right edge of the map. For example, x 320 on a map
            // 3200 wide gives a width of 2880.
            bounds.width = properties.get("iLength", 0, int.class) * level.pixelsPerMeter;
            if (bounds.width <= level.pixelsPerMeter) {
                bounds.width = level.getMapWidth() - bounds.x;
            }
            bounds.height = level.pixelsPerMeter;
            // The bar is one tile tall and sits one tile below its marker.
            bounds.y -= level.pixelsPerMeter;
            direction = Direction.Down;
        } else if (teleport) {
            bounds.x = properties.get("x", float.class);
            bounds.y = properties.get("y", float.class);
            int c = properties.get("iLength", 1, int.class);
            String keys = properties.get("keys", (String) null, String.class);
            if (keys != null) {
                // The keys string is split on commas into the ordered sequence that findTarget
                // compares against.
                requiredKeys = keys.split("[,]");
            }
            bounds.width = level.pixelsPerMeter;
            bounds.height = (float) c * level.pixelsPerMeter;
            direction = Direction.Down;
        } else {
            // direction is read with no default here, unlike the other branches, which fix it to
            // Down.
            direction = Direction.fromName(properties.get("direction", String.class));
            bounds.width = bounds.height = level.pixelsPerMeter;
            bounds.x = properties.get("x", float.class);
            bounds.y = properties.get("y", float.class);
            boolean bHalfX = properties.get("bHalfX", false, boolean.class);
            boolean bHalfY = properties.get("bHalfY", false, boolean.class);
            if (bHalfX) {
                bounds.x += level.pixelsPerMeter / 2;
            }
            if (bHalfY) {
                bounds.y += level.pixelsPerMeter / 2;
            }

            // The tile is pushed toward its direction by one tile minus 4 pixels; at 64 pixels per
            // meter that is a 60-pixel shift, leaving a 4-pixel overlap with its unshifted place.
            switch (direction) {
                case Down:
                    bounds.y -= level.pixelsPerMeter - 4;
                    break;
                case Left:
                    bounds.x -= level.pixelsPerMeter - 4;
                    break;
                case Right:
                    bounds.x += level.pixelsPerMeter - 4;
                    break;
                case Up:
                    bounds.y += level.pixelsPerMeter - 4;
                    break;
            }
        }

        pointOut = properties.get("pointOut", "", String.class);

        syncBounds();

        // The label made in onMapLoad is centered horizontally over the zone and placed one tile
        // above its top edge.
        if (warpZone) {
            label.setText(pointOut);
            label.pack();
            label.setPosition(bounds.x + bounds.width / 2 - label.getWidth() / 2,
                    bounds.y + bounds.height + level.pixelsPerMeter);
        }

    }
}
