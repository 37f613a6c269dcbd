/*
 * Builds a balance beam from a map object: a bar one tile high across the top, and two pans
 * hanging from wires below it. load reads the tile sizes and speeds and sets the bounds. The first
 * update in which isActivated() is true creates the two pans as MovingPlatform entities and pairs
 * them with this beam. draw then paints the bar and stretches each wire from the bar down to its
 * pan. After trigger() the wires are drawn at their last computed length.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.Group;

public class BalanceBeam extends GameObject {

    /**
     * Tile columns between the two wires; the left wire is column 0 and the right wire is column
     * leftSize + 1.
     */
    private int leftSize;
    /**
     * Pan widths in tiles; each pan is centred under its own wire column.
     */
    private int leftLength;
    private int rightLength;
    /**
     * How many tiles each pan's top edge starts below the bar's bottom edge (startY).
     */
    private int leftHeight;
    private int rightHeight;

    private NinePatch balanceTexture;
    private NinePatch wireTexture;
    private float speed;
    private float fallSpeed;
    /**
     * Cached wire geometry; load resets it to 0 and draw refreshes it only while not triggered.
     */
    private float leftWireLength;
    private float rightWireLength;
    private float leftWireY;
    private float rightWireY;
    /**
     * Map y of the object, which is also the bottom edge of the bar.
     */
    public float startY;
    public MovingPlatform leftBalance;
    public MovingPlatform rightBalance;

    private boolean loaded = false;
    private boolean triggered = false;

    /**
     * With the defaults and 64 pixels per metre, the left pan is x = bounds.x + 32 − 96 = bounds.x
     * − 64, 192 wide, at y = startY − 192 − 32, 32 high. The right pan is centred on column 6: x =
     * bounds.x + 384 + 32 − 96. The property bags come from level.popupFactory, which loadMap
     * calls freeAll on.
     */
    private void spawnBalances () {
        MapObject leftSide = level.popupFactory.obtain();
        MapProperties props = leftSide.getProperties();
        props.put("x", bounds.x + level.pixelsPerMeter /2 - (leftLength * level.pixelsPerMeter / 2));
        props.put("y", startY - leftHeight * level.pixelsPerMeter - level.pixelsPerMeter /2);
        props.put("width", leftLength * level.pixelsPerMeter);
        props.put("height", level.pixelsPerMeter /2);
        props.put("fallSpeed", this.fallSpeed);
        props.put("speed", speed);



        leftBalance = (MovingPlatform) EntityType.BalanceSide.create(leftSide, level);
        leftBalance.setPair(this);

        MapObject rightSide = level.popupFactory.obtain();
        MapProperties props2 = rightSide.getProperties();
        props2.put("x", bounds.x + (leftSize + 1) * level.pixelsPerMeter + level.pixelsPerMeter /2 - (rightLength * level.pixelsPerMeter / 2));
        props2.put("y", startY - rightHeight * level.pixelsPerMeter - level.pixelsPerMeter /2);
        props2.put("width", rightLength * level.pixelsPerMeter);
        props2.put("height", level.pixelsPerMeter /2);
        props2.put("fallSpeed", this.fallSpeed);
        props2.put("speed", speed);
        rightBalance = (MovingPlatform) EntityType.BalanceSide.create(rightSide, level);
        rightBalance.setPair(this);

        // Needs the beam to already be in a Group. Each pan goes directly after the beam, so the
        // right pan, added second, sits between the beam and the left pan; both act and draw after
        // the beam.
        Group parent = getParent();
        parent.addActorAfter(this, leftBalance);
        parent.addActorAfter(this, rightBalance);
    }

    public void trigger () {
        triggered = true;
    }

    @Override
    protected void update(float dt) {
        super.update(dt);
        // loaded makes the pans spawn once per load, because load clears it.
        if (isActivated() && !loaded) {
            loaded = true;
            spawnBalances();
        }
    }

    @Override
    protected void onMapLoad(MapObject mapObject, LevelScene level) {
        super.onMapLoad(mapObject, level);
        balanceTexture = level.atlas.createPatch("balance");
        wireTexture = level.atlas.createPatch("wire");
    }

    @Override
    public void load(MapObject mapObject, LevelScene level) {
        super.load(mapObject, level);
        loaded = false;
        MapProperties properties = mapObject.getProperties();
        this.leftSize = properties.get("iSize", 5, int.class);
        this.leftLength = properties.get("iLeftLength", 3, int.class);
        this.rightLength = properties.get("iRightLength", 3, int.class);
        this.leftHeight = properties.get("iLeftHeight", 3, int.class);
        this.rightHeight = properties.get("iRightHeight", 3, int.class);
        this.speed = properties.get("fSpeed", 150f, float.class);
        this.fallSpeed = properties.get("fFallSpeed", 30f, float.class);
        float startX = properties.get("x", 0f, float.class);
        startY = properties.get("y", 0f, float.class);

        bounds.x = startX;
        // With the defaults and 64 pixels per metre, height = 7 × 64 = 448 and width = 7 × 64 =
        // 448. y = startY − 384, so the top edge is startY + 64.
        bounds.height = (leftHeight + rightHeight + 1) * level.pixelsPerMeter;
        bounds.width = (leftSize + 2) * level.pixelsPerMeter;
        bounds.y = startY - bounds.height + level.pixelsPerMeter;
        rightWireY = leftWireY = rightWireLength = leftWireLength = 0;
        triggered = false;

        syncBounds();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The bar fills the top tile row of the bounds, from startY to startY + pixelsPerMeter.
        balanceTexture.draw(batch, bounds.x, bounds.y + bounds.height - level.pixelsPerMeter, bounds.width, level.pixelsPerMeter);
        // After trigger the wires stop following the pans and keep their last length and
        // position.
        if (leftBalance != null && rightBalance != null && !triggered) {
            // Each wire overlaps the bar and its pan by 4 pixels. For a pan at startY − 224 that
            // is 32 high, the length is 224 + 8 − 32 = 200 and the bottom is at startY − 196, so
            // the top reaches startY + 4.
            leftWireLength = startY - leftBalance.bounds.y + 8 - leftBalance.bounds.height;
            rightWireLength = startY - rightBalance.bounds.y + 8 - rightBalance.bounds.height;
            leftWireY = leftBalance.bounds.y + leftBalance.bounds.height - 4;
            rightWireY = rightBalance.bounds.y + rightBalance.bounds.height - 4;
        }
        // A wire shorter than the nine-patch's total height is not drawn at all, for example when
        // its pan has risen close to the bar.
        if (leftWireLength >= wireTexture.getTotalHeight()) {
            wireTexture.draw(batch, bounds.x, leftWireY, level.pixelsPerMeter, leftWireLength);
        }
        if (rightWireLength >= wireTexture.getTotalHeight()) {
            wireTexture.draw(batch, bounds.x + (leftSize + 1) * level.pixelsPerMeter, rightWireY, level.pixelsPerMeter, rightWireLength);
        }
    }

}
