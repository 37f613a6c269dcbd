/*
 * Static solid block whose bounds come from the map object and feed the static body built in
 * createBody with filter values 8192 and 128. Rectangles are snapped outward to whole metres,
 * texture objects become one metre square, and any other object reads its size from the x, y,
 * width and height properties.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class SolidTile extends PhysicsEntity {
    @Override
    protected void createBody() {
        super.createBody();

        body = BodyFactory.createBody(
                this,
                BodyDef.BodyType.StaticBody,
                0, 0,
                bounds.x,
                bounds.y,
                bounds.width,
                bounds.height,
                false,
                1.0f,
                false,
                (short) 8192,
                (short) 128
        );
    }

    @Override
    protected void loadProperties(MapObject mapObject, LevelScene scene) {
        super.loadProperties(mapObject, scene);

        MapProperties properties = mapObject.getProperties();

        if (mapObject instanceof RectangleMapObject) {
            // snap the rectangle outwards to the tile grid
            Rectangle rectangle = ((RectangleMapObject) mapObject).getRectangle();
            // The far edges are computed before x and y are overwritten; e.g. at 64 pixels per
            // metre, x 10 with width 100 gives x2 = ceil(110 / 64) × 64 = 128, x = 0 and width
            // 128.
            float x2 = (float) MathUtils.ceil((rectangle.x + rectangle.width) / scene.pixelsPerMeter) * scene.pixelsPerMeter;
            float y2 = (float) MathUtils.ceil((rectangle.y + rectangle.height) / scene.pixelsPerMeter) * scene.pixelsPerMeter;
            rectangle.x = (float) MathUtils.floor(rectangle.x / scene.pixelsPerMeter) * scene.pixelsPerMeter;
            rectangle.y = (float) MathUtils.floor(rectangle.y / scene.pixelsPerMeter) * scene.pixelsPerMeter;
            rectangle.width = x2 - rectangle.x;
            rectangle.height = y2 - rectangle.y;

            bounds.set(rectangle);
        } else if (mapObject instanceof TextureMapObject) {
            // Texture objects become one metre square at their x and y.
            bounds.set(
                    properties.get("x", float.class),
                    properties.get("y", float.class),
                    scene.pixelsPerMeter,
                    scene.pixelsPerMeter
            );
        } else {
            // Other object types take x, y, width and height from the properties with no snapping.
            bounds.set(
                    properties.get("x", float.class),
                    properties.get("y", float.class),
                    properties.get("width", float.class),
                    properties.get("height", float.class)
            );
        }

        syncBounds();
    }
}
