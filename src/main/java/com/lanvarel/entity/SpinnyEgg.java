/*
 * Models an egg creature that, once hit with a vy of -1, spawns a Spinny on its next update and
 * destroys itself. The spawn fills a pooled map object from the level's popup factory with a pixel
 * position and facing, then inserts the new entity into the same parent at the egg's z-index.
 * After each update the egg sprite is centered on the bounds, and it is drawn mirrored when the
 * starting horizontal velocity was negative.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

public class SpinnyEgg extends Creature {

    private Sprite eggSprite;
    private boolean spawnPending = false;
    private boolean flipped;

    private void spawnSpinny() {
        MapObject hori = level.popupFactory.obtain();
        MapProperties props = hori.getProperties();
        Vector2 pos = body.getPosition();
        pos.scl(64.0f);
        // The spinny is placed half a tile left of the egg's body position and half the egg's
        // height below it, in pixels.
        props.put("x", pos.x - level.pixelsPerMeter / 2);
        props.put("y", pos.y - bounds.height / 2);
        // The spinny is flipped horizontally when the egg is to the left of the player.
        if (body.getPosition().x < level.marioPlayer.body.getPosition().x) {
            props.put("flipHorizontally", true);
        }
        // Inserting at the egg's z-index puts the spinny at the egg's place in draw order within
        // the same parent.
        int z = getZIndex();
        getParent().addActorAt(z, EntityType.Spinny.create(hori, level));
    }

    @Override
    protected void createBody() {
        body = BodyFactory.createBody(this, BodyDef.BodyType.DynamicBody, velocityX, velocityY, bounds.x, bounds.y,
                bounds.width, bounds.height, false, 1.0f, false, (short) 1, (short) 2);
        BodyFactory.createBoxFixture(this, bounds.width, bounds.height, true, (short) 4, (short) 8);
    }

    @Override
    protected void update(float delta) {
        super.update(delta);
        // onHitBy only sets the flag; the spawn and the destroy happen here, in the same update.
        if (spawnPending) {
            spawnSpinny();
            destroy(GameObject.DestroyReason.Normal);
        }
    }

    @Override
    protected void onMapLoad(MapObject object, LevelScene level) {
        super.onMapLoad(object, level);
        eggSprite = level.atlas.createSprite("spinny_egg");
    }

    @Override
    protected void onHitBy(PhysicsEntity enemy, float vx, float vy, short collisionBits) {
        super.onHitBy(enemy, vx, vy, collisionBits);
        if (MathUtils.isEqual(vy, -1, 0.001f)) {
            spawnPending = true;
        }
    }

    @Override
    protected void loadProperties(MapObject object, LevelScene level) {
        super.loadProperties(object, level);
        // The egg is 0.8 of a tile square and centered in its tile; at 64 pixels per meter it is
        // 51.2 wide and offset by 6.4.
        bounds.width = bounds.height = level.pixelsPerMeter * 0.8f;
        Object of = object.getProperties().get("x", 0.0f, float.class);
        bounds.x = (float) of + (level.pixelsPerMeter - bounds.width) / 2.0f;
        of = object.getProperties().get("y", 0.0f, float.class);
        bounds.y = (float) of + (level.pixelsPerMeter - bounds.height) / 2.0f;
        syncBounds();
        spawnPending = false;
        eggSprite.setPosition(bounds.x + (bounds.width - eggSprite.getWidth()) / 2, bounds.y + (bounds.height - eggSprite.getHeight()) / 2);
        // flipped is fixed at load time from the starting horizontal velocity and does not follow
        // later turns.
        flipped = velocityX < 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The sprite is flipped before drawing and flipped back afterward, because its flip state
        // would otherwise carry over to the next frame.
        if (flipped) {
            eggSprite.flip(true, false);
        }
        eggSprite.draw(batch, parentAlpha);
        if (flipped) {
            eggSprite.flip(true, false);
        }
    }

    @Override
    protected void afterUpdate() {
        super.afterUpdate();
        eggSprite.setPosition(bounds.x + (bounds.width - eggSprite.getWidth()) / 2,
                bounds.y + (bounds.height - eggSprite.getHeight()) / 2);
    }

}
