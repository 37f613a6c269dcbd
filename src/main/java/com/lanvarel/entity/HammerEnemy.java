/*
 * A spinning hammer projectile. Its body starts with the inherited velocityX and velocityY, and
 * its sprite turns another 25 degrees on every update call regardless of delta. The skin map
 * property picks between two sprites and two box sizes. The sprite is pinned to the body's bounds
 * after each update and drawn at full alpha.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class HammerEnemy extends Creature {

    private Sprite activeSprite;

    private Sprite hammerSprite;
    private Sprite hammer2Sprite;
    private float spinAngle;

    @Override
    protected void createBody() {
        body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, velocityX, velocityY, bounds.x, bounds.y, bounds.width, bounds.height, false, 1.0f, true, (short) 4, (short) 8);
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        spinAngle += 25;
    }

    @Override
    protected void onMapLoad(MapObject mapObject, LevelScene level) {
        super.onMapLoad(mapObject, level);

        // Both sprites are created here, so loadProperties, which only chooses between them, must
        // run afterwards.
        hammerSprite = level.atlas.createSprite("hammer");
        hammer2Sprite = level.atlas.createSprite("hammer2");
    }

    @Override
    protected void loadProperties(MapObject mapObject, LevelScene level) {
        super.loadProperties(mapObject, level);

        spinAngle = 0;

        MapProperties properties = mapObject.getProperties();
        bounds.x = properties.get("x", 0.0f, float.class);
        bounds.y = properties.get("y", 0.0f, float.class);

        String skin = properties.get("skin", "hammer", String.class);
        // Any skin other than "hammer" (case ignored) uses the larger box. With pixelsPerMeter 64
        // the sides are 25.6 and 38.4.
        if (skin.equalsIgnoreCase("hammer")) {
            bounds.width = bounds.height = level.pixelsPerMeter * 0.4f;
            activeSprite = hammerSprite;
        } else {
            bounds.width = bounds.height = level.pixelsPerMeter * 0.6f;
            activeSprite = hammer2Sprite;
        }

        syncBounds();
    }

    @Override
    public void draw(Batch spriteBatch, float offsetX) {
        super.draw(spriteBatch, offsetX);
        if (spinAngle != activeSprite.getRotation()) {
            activeSprite.setRotation(spinAngle);
        }
        activeSprite.draw(spriteBatch, 1.0f);
    }

    @Override
    protected void afterUpdate() {
        super.afterUpdate();
        // The small hammer is centered horizontally and hangs 18 pixels below the box bottom. The
        // other sprite is centered on the box in both directions.
        if (activeSprite == hammerSprite) {
            activeSprite.setPosition(bounds.x + (bounds.width - activeSprite.getWidth()) / 2.0f, bounds.y - 18);
        } else {
            activeSprite.setPosition(bounds.x + (bounds.width - activeSprite.getWidth()) / 2.0f, bounds.y + (bounds.height - activeSprite.getHeight()) / 2.0f);
        }
    }
}
