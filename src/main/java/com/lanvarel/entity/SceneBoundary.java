/*
 * Marks where a scene starts: a one-tile square at the map object's x and y, with an "index"
 * property (default 1) that LevelScene reads as sceneIndex.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;

public class SceneBoundary extends GameObject {
    public int sceneIndex;

    @Override
    public void load(MapObject mapObject, LevelScene level) {
        super.load(mapObject, level);

        sceneIndex = mapObject.getProperties().get("index", 1, int.class);
        bounds.width = bounds.height = level.pixelsPerMeter;
        bounds.x = mapObject.getProperties().get("x", float.class);
        bounds.y = mapObject.getProperties().get("y", float.class);
        syncBounds();

    }
}
