/*
 * A vine that grows over three seconds to seven tiles tall. Each update crops a taller slice,
 * starting at the top of the vine texture, and draw puts it at the object's lower-left corner.
 * Every load resets the size and restarts the growth, and nothing is drawn until the first update
 * has advanced elapsed.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;

public class Vine2 extends GameObject {
    private TextureRegion vineRegion;
    private TextureRegion clippedRegion;
    private boolean growing;
    private float elapsed = 0;

    @Override
    protected void update(float deltaTime) {
        super.update(deltaTime);

        if (growing) {

            elapsed += deltaTime;
            float state = 1.0f;
            // time is the fraction of the three-second growth. With 64 px per meter the full
            // height is 448 px, so at 1.5 s the slice is 224 px tall.
            float time = elapsed / 3;
            // Once three seconds have passed, the full height is set one last time and growing
            // stops, so later updates leave the region alone.
            if (time >= 1.0f) {
                growing = false;
            } else {
                state = time;
            }

            float regionHeight = state * bounds.height;
            clippedRegion.setRegion(vineRegion, 0, 0, vineRegion.getRegionWidth(), (int)regionHeight);
        }
    }

    @Override
    protected void onMapLoad(MapObject mapObject, LevelScene level) {
        super.onMapLoad(mapObject, level);
        vineRegion = level.atlas.findRegion("vine");
        clippedRegion = new TextureRegion(vineRegion);
    }

    @Override
    public void load(MapObject mapObject, LevelScene level) {
        super.load(mapObject, level);
        MapProperties props = mapObject.getProperties();
        // Missing coordinates default to 0.
        bounds.x = props.get("x", 0.0f, Float.class);
        bounds.y = props.get("y", 0.0f, Float.class);

        bounds.width = level.pixelsPerMeter;
        bounds.height = level.pixelsPerMeter * 7;

        syncBounds();
        growing = true;
        elapsed = 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Skips drawing until growth has started. This also avoids drawing the full uncropped copy
        // made in onMapLoad.
        if (elapsed > 0) {
            batch.draw(clippedRegion, bounds.x, bounds.y);
        }
    }
}
