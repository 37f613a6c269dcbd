/*
 * Spawns Lakitu entities, created as Bee, from a one-metre marker at the map position. load
 * activates the marker and arms a first spawn, which update makes on its next activated tick, 11
 * metres past the right edge of the view. allowSpawn starts a delay; when it ends, one more spawns
 * just left of the camera, unless the camera x plus five metres has reached the marker. Each spawn
 * is owned by the spawner and inserted into the parent group right after it.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.Group;

public class LakituSpawner extends GameObject {
    private boolean pendingSpawn;
    private float spawnTimer;
    private float spawnDelay;
    private boolean spawning = false;

    /**
     * Restarts the delay from zero, so calling it again before the delay ends restarts the wait.
     */
    public void allowSpawn() {
        spawning = true;
        spawnTimer = 0;
    }

    @Override
    protected void update(float delta) {
        super.update(delta);

        if (!isActivated()) {
            return;
        }

        // first spawn enters from beyond the right edge of the view
        if (pendingSpawn) {
            pendingSpawn = false;

            MapObject mapObject = level.popupFactory.obtain(new Object[0]);
            MapProperties properties = mapObject.getProperties();
            properties.put("y", bounds.y + bounds.height / 2.0f);
            // E.g. camera x 100, view width 800 and 64 pixels per metre give 100 + 800 + 704 =
            // 1604.
            properties.put("x", level.getCameraX() + level.getWidth() + 11.0f * level.pixelsPerMeter);
            properties.put("fmaxTime", 5.0f);
            properties.put("fminTime", 3.0f);

            Group group = getParent();
            Bee lakitu = (Bee) EntityType.Lakitu.create(mapObject, level);

            lakitu.setOwner(this);

            group.addActorAfter(this, lakitu);
        }

        if (spawning) {
            spawnTimer += delta;

            if (spawnTimer >= spawnDelay) {
                // Both branches clear spawning, so each allowSpawn yields at most one spawn.
                if (level.getCameraX() + level.pixelsPerMeter * 5.0f >= bounds.x) {
                    spawning = false;
                } else {
                    MapObject mapObject = level.popupFactory.obtain(new Object[0]);
                    MapProperties properties = mapObject.getProperties();
                    properties.put("y", bounds.y + bounds.height / 2.0f);
                    properties.put("x", level.getCameraX() - level.pixelsPerMeter);
                    properties.put("fmaxTime", 5.0f);
                    properties.put("fminTime", 3.0f);

                    Group group = getParent();
                    Bee lakitu = (Bee) EntityType.Lakitu.create(mapObject, level);

                    lakitu.setOwner(this);

                    group.addActorAfter(this, lakitu);
                    spawning = false;
                }
            }
        }
    }

    @Override
    public void load(MapObject mapObject, LevelScene scene) {
        super.load(mapObject, scene);

        MapProperties properties = mapObject.getProperties();
        bounds.width = bounds.height = scene.pixelsPerMeter;
        bounds.x = properties.get("x", (float) 0, float.class);
        bounds.y = properties.get("y", (float) 0, float.class);
        // fDelay defaults to 5 seconds.
        spawnDelay = properties.get("fDelay", 5.0f, float.class);

        syncBounds();
        activate();

        pendingSpawn = true;
        spawning = false;
        spawnTimer = 0.0f;
    }

    @Override
    public boolean isStatic() {
        return true;
    }
}
