/*
 * Holds a one-tile arrival point that Exit.findTarget matches by pointIn, optionally shifted by
 * half a tile on either axis. It also keeps a queue of HidingPlant instances registered through
 * addWaiting. resetWaiting restores the position of each queued plant and then empties the queue.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.utils.Array;

public class Entrance extends GameObject {
    public Direction direction;
    public String pointIn;
    public boolean intermediate;
    public boolean active;
    private Array<HidingPlant> waiting = new Array();

    @Override
    public void load(MapObject object, LevelScene level) {
        super.load(object, level);

        MapProperties properties = object.getProperties();

        // active is cleared on every load, so a reused entrance starts inactive.
        active = false;
        bounds.width = bounds.height = level.pixelsPerMeter;

        bounds.x = properties.get("x", 0.0f, float.class);
        bounds.y = properties.get("y", 0.0f, float.class);
        pointIn = properties.get("pointIn", "", String.class);
        intermediate = properties.get("bIntermediate", false, boolean.class);

        direction = Direction.fromName(properties.get("direction", "Up", String.class));

        bounds.width = bounds.height = level.pixelsPerMeter;
        bounds.x = properties.get("x", float.class);
        bounds.y = properties.get("y", float.class);
        boolean bHalfX = properties.get("bHalfX", false, boolean.class);
        boolean bHalfY = properties.get("bHalfY", false, boolean.class);
        // The half flags move the tile by half a tile; at 64 pixels per meter, x moves by 32.
        if (bHalfX) {
            bounds.x += level.pixelsPerMeter / 2;
        }
        if (bHalfY) {
            bounds.y += level.pixelsPerMeter / 2;
        }

        syncBounds();
    }

    public void addWaiting(HidingPlant plant) {
        // The identity check stops a plant from being queued twice.
        if (!waiting.contains(plant, true)) {
            waiting.add(plant);
        }
    }

    public void resetWaiting() {
        // Each queued plant is restored before the queue is cleared, so the clear must come after
        // this loop.
        for (int i = 0, c = waiting.size; i < c; i++) {
            waiting.get(i).resetPosition();
        }
        waiting.clear();
    }

    @Override
    public void reset() {
        super.reset();
        // Clears the queue without resetting plant positions, unlike resetWaiting.
        waiting.clear();
    }

    @Override
    public boolean isStatic() {
        return true;
    }
}
