/*
 * Base scene2d actor for objects placed from the map. act drives the lifecycle: it works out the
 * object's sector, then activates or deactivates it as the level's current scene index changes.
 * While the object is in the current scene, act runs update, afterUpdate and checkBounds, or
 * updateDestroyed while destruction is playing. destroy leads to onDestroy, which by default calls
 * markRemoved to take the actor off the stage. Leaving the stage hands the object back to its
 * Factory through free. load must run before act, because act reads the level.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lanvarel.Factory;
import calnera.sdk.core.base.Log;

public class GameObject extends Actor {
    /**
     * The factory that receives this object through free when it leaves the stage. It is cleared
     * right after, so the object is freed only once.
     */
    private Factory owner;
    protected LevelScene level;
    private boolean initialized = false;
    private boolean destroying = false;
    private boolean removed = false;
    private boolean activated;
    public final Rectangle bounds = new Rectangle();
    private DestroyReason destroyReason;
    /**
     * -1 means not computed yet. The next act computes it from bounds.x, and reset sets it back to
     * -1.
     */
    public int sector = -1;
    private boolean wasActive = false;
    private boolean fixed = false;

    private void releaseOwner() {
        if (owner != null) {
            owner.free(this);
            owner = null;
        }
    }

    protected void update(float deltaTime) {

    }

    protected void onMapLoad(MapObject mapObject, LevelScene level) {

    }

    public void onAddedToGroup(Group newGroup) {

    }

    public void onHit(Block block, float nx, float ny) {

    }

    public void destroy(DestroyReason reason) {
        Log.log("destroy: " + this + ",reason: " + reason + "," + bounds + "," + level.getCameraX());
        // OutOfBound removes the object at once, even in the middle of a destroy animation. Any
        // other reason starts destruction only once and is ignored after that.
        if (reason == DestroyReason.OutOfBound) {
            markRemoved();
        } else if (!removed && !destroying) {
            destroying = true;
            destroyReason = reason;
            onDestroy(reason);
        }
    }

    protected void updateDestroyed(DestroyReason reason, float deltaTime) {

    }

    public void setOwner(Factory newOwner) {
        owner = newOwner;

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The tick that computes the sector does nothing else. Activation and updates start on the
        // following act.
        if (sector == -1) {
            updateSector();
        } else if (sector != level.getSceneIndex()){
            if(wasActive) {
                wasActive = false;
                onDeactivate();
            }
        } else {
            if(!wasActive) {
                wasActive = true;
                onActivate();
            }
            if (!removed) {
                if (destroying) {
                    updateDestroyed(destroyReason, delta);
                    afterUpdate();
                    checkBounds();
                } else {
                    // Pausing the level freezes normal updates, but a running destroy sequence
                    // still advances.
                    if (!level.paused) {
                        update(delta);
                        // update may have removed the object, for example by destroying it out of
                        // bounds, so the later steps are skipped then.
                        if (!removed) {
                            afterUpdate();
                            checkBounds();
                        }
                    }
                }
            }
        }
    }

    protected void checkBounds() {
        // Static objects are only ever activated here, never destroyed by distance. With 64 px per
        // meter, one activates once its left edge is within 192 px past the right edge of the
        // view.
        if (isStatic()) {
            if (bounds.x - level.getCameraX() - level.getWidth() <= level.pixelsPerMeter * 3) {
                activate();
            }
        } else {
            if (isActivated()) {
                // Active objects are destroyed more than 5 tiles left of the camera or below the
                // floor, or more than 5 tiles beyond the right edge of the view.
                if (bounds.x + bounds.width < level.getCameraX() - level.pixelsPerMeter * 5 || bounds.y + bounds.height < -level.pixelsPerMeter * 5) {
                    destroy(DestroyReason.OutOfBound);
                } else if((bounds.x - level.getCameraX() - level.getWidth()) > level.pixelsPerMeter * 5) {
                    destroy(DestroyReason.OutOfBound);
                }
            } else if (bounds.x - level.getCameraX() - level.getWidth() <= level.pixelsPerMeter * 3) {
                activate();
            }
        }
    }

    public void load(MapObject mapObject, LevelScene level) {
        this.level = level;
        // bStatic is read on every load and defaults to the level-wide setting. onMapLoad runs
        // only on the first load, because pooled objects are loaded again.
        fixed = mapObject.getProperties().get("bStatic", level.allStatic, Boolean.class);
        if (!initialized) {
            initialized = true;
            onMapLoad(mapObject, level);
        }
    }

    protected void onDestroy(DestroyReason reason) {
        markRemoved();
    }

    /**
     * initialized is not cleared, so a reused object skips onMapLoad on its next load.
     */
    public void reset() {
        sector = -1;
        destroying = false;
        removed = false;
        activated = false;
    }

    protected void updateSector() {
        sector = level.sceneIndexAt(bounds.x);
    }

    protected void onDeactivate() {

    }

    protected void onActivate() {

    }

    public enum DestroyReason {
        JumpOnHead, OutOfBound, FireBall, OnHitUp, CollectItem, ShellCross, StarMan, Normal, CollectItemByHit, BulletCollide,
    }

    protected void afterUpdate() {

    }

    public boolean isOnScreen() {
        return sector == level.getSceneIndex() && bounds.x - level.getCameraX() - level.getWidth() <= level.pixelsPerMeter * 3 && (bounds.x + bounds.width) >= level.getCameraX();
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isStatic() {
        return fixed;
    }

    public void activate() {
        if(!activated) {
            activated = true;
            onActivated();
        }
    }

    protected void onActivated() {
        Log.log("active: " + this + "," + sector + "," + level.getSceneIndex());
    }

    protected void markRemoved() {
        removed = true;
        destroying = false;
        remove();
    }

    public boolean isDestroyed() {
        return removed || destroying;
    }

    public void syncBounds() {
        setPosition(bounds.x, bounds.y);
        setSize(bounds.width, bounds.height);
    }

    @Override
    protected void setStage(Stage stage) {
        // Only a move from a stage to no stage releases the owner. Adding the object to a stage
        // does not.
        if(getStage() != null && stage == null) {
            releaseOwner();
        }
        super.setStage(stage);
    }

    @Override
    public void toBack() {
        // The owner is detached while the actor is reordered and restored afterwards, so
        // releaseOwner finds no owner if the stage is dropped during the reorder.
        Factory tmp = owner;
        owner = null;
        super.toBack();
        owner = tmp;
    }

    @Override
    public void toFront() {
        Factory tmp = owner;
        owner = null;
        super.toFront();
        owner = tmp;
    }
}
