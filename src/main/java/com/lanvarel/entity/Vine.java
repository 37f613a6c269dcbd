/*
 * Defines a climbable vine that runs from half a tile above its map y up to one tile past the map
 * height. Its drawn height grows linearly over 6 seconds by cropping a copy of the vine texture
 * region. Its body is narrower than the drawn tile. A contact begins with the player sets the
 * player's touchedVine, and ending any contact clears it.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;

public class Vine extends PhysicsEntity {
    private boolean growing;
    private float growTime = 0;
    public String pointOut;
    private TextureRegion vineCopy, vineRegion;

    @Override
    protected void createBody() {
        // The body is 0.2 of the bounds width and starts 0.4 of a tile to the right of bounds.x.
        body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, 0, 0, bounds.x + 0.4f * level.pixelsPerMeter, bounds.y,
                bounds.width * 0.2f, bounds.height, false, 0, true, (short) 4, (short) 8);
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        if (growing) {
            growTime += delta;
            // r is the grown fraction; at 3 s it is 0.5, which gives half the height in pixels. At
            // 6 s it clamps to 1 and growth stops.
            float r = growTime / 6.0f;
            if (r >= 1.0f) {
                r = 1.0f;
                growing = false;
            }
            r *= bounds.height;
            // Only the first r pixel rows of the vine region are kept in the copy.
            vineCopy.setRegion(vineRegion, 0, 0, vineRegion.getRegionWidth(), (int) r);
        }
    }

    @Override
    protected void onMapLoad(MapObject object, LevelScene level) {
        super.onMapLoad(object, level);
        vineRegion = level.atlas.findRegion("vine");
        vineCopy = new TextureRegion(vineRegion);
    }

    @Override
    public void beginContact(PhysicsEntity a, PhysicsEntity b, Contact contact) {
        super.beginContact(a, b, contact);
        // Only contacts with the player set touchedVine, but the end of any contact clears it.
        if (a == this && b == level.marioPlayer) {
            level.marioPlayer.touchedVine = this;
        } else if (b == this && a == level.marioPlayer) {
            level.marioPlayer.touchedVine = this;
        }
    }

    @Override
    public void endContact(PhysicsEntity a, PhysicsEntity b, Contact contact) {
        super.endContact(a, b, contact);
        level.marioPlayer.touchedVine = null;
    }

    @Override
    protected void loadProperties(MapObject object, LevelScene level) {
        super.loadProperties(object, level);
        MapProperties props = object.getProperties();
        Object of = props.get("x", 0.0f, float.class);
        bounds.x = (float) of;
        of = (props.get("y", 0.0f, float.class));
        bounds.y = (float) of + level.pixelsPerMeter / 2.0f;
        pointOut = (String) (props.get("pointOut", null, String.class));
        bounds.width = level.pixelsPerMeter;
        // The height reaches from bounds.y to one tile past the map height; for example, y 100 on
        // a map 640 tall gives 604.
        bounds.height = level.getMapHeight() - bounds.y + level.pixelsPerMeter;
        syncBounds();
        // Each load restarts growth from zero.
        growing = true;
        growTime = 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Nothing is drawn until the first update adds time.
        if (growTime > 0) {
            batch.draw(vineCopy, bounds.x, bounds.y);
        }
    }
}
