/*
 * Positions and sizes a scene2d actor by pinning its edges to the edges or centres of other
 * actors, or of the stage. A pooled Aligner gathers edge rules through chained calls, each rule
 * being an anchor actor, an anchor point and an offset stored in one of four slots. apply passes
 * the rules to applyAlignment, which resolves each active slot to a stage coordinate and then
 * writes the target's bounds in its parent's coordinates. Pinning both horizontal slots, or both
 * vertical ones, stretches the target between them. The usual order is obtain, chain calls, then
 * apply, which by default returns the instance to the pool.
 */
package calnera.sdk.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/**
 * Easily align to other actors or to the current Stage
 */
public class Aligner implements Pool.Poolable {

    /**
     * Used to save what position to align an Actor
     */
    public enum Align {
        /**
         * applyAlignment skips a slot set to None. The left and right slots read only Left, Right
         * and Center, and the top and bottom slots read only Top, Bottom and Center; any other
         * value also leaves that slot unused.
         */
        None,
        Left,
        Top,
        Right,
        Bottom,
        Center
    }

    /**
     * target is the actor that gets moved and resized. When a slot's anchor actor is null, stage
     * supplies the edges instead.
     */
    private Actor target;
    private Stage stage;

    /**
     * Each slot is named for the target edge it places, while its Align value picks which edge of
     * the anchor is measured. A null anchor means the stage.
     */
    private Actor leftActor;
    private Actor topActor;
    private Actor rightActor;
    private Actor bottomActor;

    /**
     * Offsets are added in stage units, after the anchor point has been converted to stage
     * coordinates.
     */
    private float leftOffset, topOffset, rightOffset, bottomOffset;

    private Align leftAlign, topAlign, rightAlign, bottomAlign;

    /**
     * reset here sets every slot to None, the same state an instance has after being freed to the
     * pool.
     */
    private Aligner() {
        reset();
    }

    /**
     * The pooled instance comes back with its slots cleared. The target must be non-null before
     * any centre call, because those read its size at call time.
     */
    public static Aligner obtain(Actor target, Stage stage) {
        return Pools.obtain(Aligner.class).setTarget(target).setStage(stage);
    }

    /**
     * Each active slot resolves to a single stage coordinate. The anchor's local point (0, the
     * full width or height, or half of it) goes through localToStageCoordinates, or the stage's
     * own extent is used when the anchor is null, and then the offset is added.
     */
    public static void applyAlignment(Actor target, Stage stage,
                                      Actor leftActor, Actor topActor, Actor rightActor, Actor bottomActor,
                                      Align leftAlign, Align topAlign, Align rightAlign, Align bottomAlign,
                                      float leftOffset, float topOffset, float rightOffset, float bottomOffset) {
        // The flags separate an unused slot from one that resolved to coordinate 0.
        float left = 0, top = 0, right = 0, bottom = 0;
        boolean isAlignedLeft = false, isAlignedTop = false, isAlignedRight = false, isAlignedBottom = false;
        // A single pooled Vector2 is reused as scratch for every conversion below and is returned
        // at the end.
        Vector2 vector = Pools.obtain(Vector2.class);

        // Example: leftAlign Right with an anchor 120 wide at stage x 40 gives local (120,0),
        // which converts to stage x 160; offset 10 then makes left 170, so the target starts 10
        // units past the anchor's right edge.
        if (leftAlign == Align.Left) {
            isAlignedLeft = true;
            if (leftActor != null) {
                vector.set(0, 0);
                leftActor.localToStageCoordinates(vector);
            } else {
                vector.set(0, 0);
            }
            vector.add(leftOffset, 0);
            left = vector.x;
        } else if (leftAlign == Align.Right) {
            isAlignedLeft = true;
            if (leftActor != null) {
                vector.set(leftActor.getWidth(), 0);
                leftActor.localToStageCoordinates(vector);
            } else {
                // With no anchor the stage width is used, so stage must be set whenever this slot
                // has a null actor.
                vector.set(stage.getWidth(), 0);
            }
            vector.add(leftOffset, 0);
            left = vector.x;
        } else if (leftAlign == Align.Center) {
            isAlignedLeft = true;
            if (leftActor != null) {
                vector.set(leftActor.getWidth() / 2, 0);
                leftActor.localToStageCoordinates(vector);
            } else {
                vector.set(stage.getWidth() / 2, 0);
            }
            vector.add(leftOffset, 0);
            left = vector.x;
        }

        // The right slot is resolved the same way and gives the x where the target's right edge
        // will land.
        if (rightAlign == Align.Left) {
            isAlignedRight = true;
            if (rightActor != null) {
                vector.set(0, 0);
                rightActor.localToStageCoordinates(vector);
            } else {
                vector.set(0, 0);
            }
            vector.add(rightOffset, 0);
            right = vector.x;
        } else if (rightAlign == Align.Right) {
            isAlignedRight = true;
            if (rightActor != null) {
                vector.set(rightActor.getWidth(), 0);
                rightActor.localToStageCoordinates(vector);
            } else {
                vector.set(stage.getWidth(), 0);
            }
            vector.add(rightOffset, 0);
            right = vector.x;
        } else if (rightAlign == Align.Center) {
            isAlignedRight = true;
            if (rightActor != null) {
                vector.set(rightActor.getWidth() / 2, 0);
                rightActor.localToStageCoordinates(vector);
            } else {
                vector.set(stage.getWidth() / 2, 0);
            }
            vector.add(rightOffset, 0);
            right = vector.x;
        }

        // scene2d's y axis grows upward, so an anchor's top edge sits at local y equal to its
        // height and its bottom edge at local y 0.
        if (topAlign == Align.Top) {
            isAlignedTop = true;
            if (topActor != null) {
                vector.set(0, topActor.getHeight());
                topActor.localToStageCoordinates(vector);
            } else {
                vector.set(0, stage.getHeight());
            }
            vector.add(0, topOffset);
            top = vector.y;
        } else if (topAlign == Align.Bottom) {
            isAlignedTop = true;
            if (topActor != null) {
                vector.set(0, 0);
                topActor.localToStageCoordinates(vector);
            } else {
                vector.set(0, 0);
            }
            vector.add(0, topOffset);
            top = vector.y;
        } else if (topAlign == Align.Center) {
            isAlignedTop = true;
            if (topActor != null) {
                vector.set(0, topActor.getHeight() / 2);
                topActor.localToStageCoordinates(vector);
            } else {
                vector.set(0, stage.getHeight() / 2);
            }
            vector.add(0, topOffset);
            top = vector.y;
        }

        // The bottom slot mirrors the top slot and gives the y where the target's bottom edge will
        // land.
        if (bottomAlign == Align.Top) {
            isAlignedBottom = true;
            if (bottomActor != null) {
                vector.set(0, bottomActor.getHeight());
                bottomActor.localToStageCoordinates(vector);
            } else {
                vector.set(0, stage.getHeight());
            }
            vector.add(0, bottomOffset);
            bottom = vector.y;
        } else if (bottomAlign == Align.Bottom) {
            isAlignedBottom = true;
            if (bottomActor != null) {
                vector.set(0, 0);
                bottomActor.localToStageCoordinates(vector);
            } else {
                vector.set(0, 0);
            }
            vector.add(0, bottomOffset);
            bottom = vector.y;
        } else if (bottomAlign == Align.Center) {
            isAlignedBottom = true;
            if (bottomActor != null) {
                vector.set(0, bottomActor.getHeight() / 2);
                bottomActor.localToStageCoordinates(vector);
            } else {
                vector.set(0, stage.getHeight() / 2);
            }
            vector.add(0, bottomOffset);
            bottom = vector.y;
        }

        // setX and setY are relative to the parent, so stage coordinates are converted into the
        // parent's space. A target with no parent takes the stage values directly.
        Actor parent = target.getParent();

        // With both sides pinned, width becomes right minus left, and x is the left edge. Example:
        // left 170 and right 470 give width 300 at x 170.
        if (isAlignedLeft && isAlignedRight) {
            target.setWidth(right - left);
            if (parent != null) {
                vector.set(left, 0);
                parent.stageToLocalCoordinates(vector);
                target.setX(vector.x);
            } else {
                target.setX(left);
            }
        } else if (isAlignedLeft) {
            if (parent != null) {
                vector.set(left, 0);
                parent.stageToLocalCoordinates(vector);
                target.setX(vector.x);
            } else {
                target.setX(left);
            }
        } else if (isAlignedRight) {
            if (parent != null) {
                vector.set(right - target.getWidth(), 0);
                parent.stageToLocalCoordinates(vector);
                target.setX(vector.x);
            } else {
                target.setX(right - target.getWidth());
            }
        }

        // The vertical case mirrors the horizontal one: height becomes top minus bottom, and y is
        // the bottom edge.
        if (isAlignedTop && isAlignedBottom) {
            target.setHeight(top - bottom);
            if (parent != null) {
                vector.set(0, bottom);
                parent.stageToLocalCoordinates(vector);
                target.setY(vector.y);
            } else {
                target.setY(bottom);
            }
        } else if (isAlignedBottom) {
            if (parent != null) {
                vector.set(0, bottom);
                parent.stageToLocalCoordinates(vector);
                target.setY(vector.y);
            } else {
                target.setY(bottom);
            }
        } else if (isAlignedTop) {
            if (parent != null) {
                vector.set(0, top - target.getHeight());
                parent.stageToLocalCoordinates(vector);
                target.setY(vector.y);
            } else {
                target.setY(top - target.getHeight());
            }
        }

        Pools.free(vector);
    }

    /**
     * Keeps whatever anchor the bottom slot already holds (null means the stage) and puts the
     * target's bottom edge on that anchor's bottom edge, plus offset.
     */
    public Aligner alignBottom(float offset) {
        return alignBottomTo(bottomActor, offset);
    }

    public Aligner alignBottomTo(Actor bottom, float offset) {
        this.bottomActor = bottom;
        bottomAlign = Align.Bottom;
        bottomOffset = offset;
        return this;
    }

    public Aligner alignBottomToActor(Actor actor) {
        return alignBottomToOffset(actor, 0);
    }

    /**
     * Keeps the current bottom anchor and sets the offset back to 0.
     */
    public Aligner alignBottomToCurrent() {
        return alignBottomTo(bottomActor, 0);
    }

    /**
     * Puts the target's bottom edge on the anchor's top edge, so the target sits above the anchor
     * with offset as the gap.
     */
    public Aligner alignBottomToOffset(Actor actor, float offset) {
        this.bottomActor = actor;
        this.bottomAlign = Align.Top;
        this.bottomOffset = offset;
        return this;
    }

    /**
     * Uses the left and bottom slots, so any later left or bottom call replaces this centring.
     */
    public Aligner alignCenter(Actor actor, float horizontalOffset, float verticalOffset) {
        return alignHorizontalCenterTo(actor, horizontalOffset)
                .alignVerticalCenterTo(actor, verticalOffset);
    }

    public Aligner alignCenterTo(Actor actor, float offset) {
        return alignCenter(actor, offset, offset);
    }

    /**
     * A null anchor centres the target horizontally on the stage.
     */
    public Aligner alignHorizontalCenter() {
        return alignHorizontalCenterTo(null, 0);
    }

    public Aligner alignHorizontalCenterCurrent() {
        return alignHorizontalCenterTo(leftActor, 0);
    }

    /**
     * Stores the anchor's midpoint in the left slot and folds half the target's current width into
     * the offset. Example: midpoint 200, width 50 and offset 0 give left 175. Resizing the target
     * after this call is not reflected in the result.
     */
    public Aligner alignHorizontalCenterTo(Actor actor, float offset) {
        this.leftActor = actor;
        leftAlign = Align.Center;
        leftOffset = offset - target.getWidth() / 2;
        return this;
    }

    /**
     * Keeps the existing left anchor and lines up the left edges, plus offset.
     */
    public Aligner alignLeft(float offset) {
        return alignLeftTo(leftActor, offset);
    }

    /**
     * Puts the target's right edge on the anchor's left edge, which places the target to the
     * anchor's left.
     */
    public Aligner alignLeftToOffset(Actor actor, float offset) {
        this.rightActor = actor;
        rightAlign = Align.Left;
        rightOffset = offset;
        return this;
    }

    /**
     * Lines up the target's left edge with the anchor's left edge.
     */
    public Aligner alignLeftTo(Actor actor, float offset) {
        this.leftActor = actor;
        leftAlign = Align.Left;
        leftOffset = offset;
        return this;
    }

    public Aligner alignLeftToActor(Actor actor) {
        return alignLeftToOffset(actor, 0);
    }

    /**
     * Puts the target's top edge on the anchor's bottom edge, which places the target below the
     * anchor.
     */
    public Aligner alignTopToOffset(Actor actor, float offset) {
        this.topActor = actor;
        topAlign = Align.Bottom;
        topOffset = offset;
        return this;
    }

    public Aligner alignLeftToCurrent() {
        return alignLeftTo(leftActor, 0);
    }

    public Aligner alignRight(float offset) {
        return alignRightTo(rightActor, offset);
    }

    /**
     * Lines up the target's right edge with the anchor's right edge.
     */
    public Aligner alignRightTo(Actor actor, float offset) {
        this.rightActor = actor;
        rightAlign = Align.Right;
        rightOffset = offset;
        return this;
    }

    public Aligner alignRightToActor(Actor actor) {
        return alignRightToOffset(actor, 0);
    }

    public Aligner alignRightToCurrent() {
        return alignRightTo(rightActor, 0);
    }

    /**
     * Puts the target's left edge on the anchor's right edge, which places the target to the
     * anchor's right.
     */
    public Aligner alignRightToOffset(Actor actor, float offset) {
        this.leftActor = actor;
        leftAlign = Align.Right;
        leftOffset = offset;
        return this;
    }

    public Aligner alignTop(float offset) {
        return alignTopTo(topActor, offset);
    }

    /**
     * Lines up the target's top edge with the anchor's top edge.
     */
    public Aligner alignTopTo(Actor actor, float offset) {
        this.topActor = actor;
        topAlign = Align.Top;
        topOffset = offset;
        return this;
    }

    public Aligner alignTopToActor(Actor actor) {
        return alignTopToOffset(actor, 0);
    }

    public Aligner alignTopToCurrent() {
        return alignTopTo(topActor, 0);
    }

    /**
     * A null anchor centres the target vertically on the stage.
     */
    public Aligner alignVerticalCenter(float offset) {
        return alignVerticalCenterTo(null, offset);
    }

    public Aligner alignVerticalCenterCurrent() {
        return alignVerticalCenterTo(bottomActor, 0);
    }

    public Aligner alignVerticalCenterTo(Actor actor) {
        return alignVerticalCenterTo(actor, 0);
    }

    /**
     * This mirrors the horizontal centring. The bottom offset becomes offset minus half the
     * target's current height.
     */
    public Aligner alignVerticalCenterTo(Actor actor, float offset) {
        this.bottomActor = actor;
        bottomAlign = Align.Center;
        bottomOffset = offset - target.getHeight() / 2;
        return this;
    }

    /**
     * Once this returns, the instance is back in the pool with its fields cleared, so the returned
     * reference must not be used again.
     */
    public Aligner apply() {
        return apply(true);
    }

    /**
     * Passing false keeps the rules so they can be applied again later; the caller must then call
     * release itself.
     */
    public Aligner apply(boolean shouldRelease) {
        applyAlignment(target, stage, leftActor, topActor, rightActor, bottomActor, leftAlign, topAlign, rightAlign, bottomAlign, leftOffset, topOffset, rightOffset, bottomOffset);

        if (shouldRelease)
            release();

        return this;
    }

    @Override
    public void reset() {
        target = null;
        stage = null;

        leftActor = null;
        topActor = null;
        rightActor = null;
        bottomActor = null;

        leftOffset = topOffset = rightOffset = bottomOffset = 0;

        leftAlign = topAlign = rightAlign = bottomAlign = Align.None;
    }

    /**
     * Pools.free calls reset through Poolable, which clears the target, the stage and every slot.
     */
    public void release() {
        Pools.free(this);
    }

    /**
     * Resizes the target immediately. Call this before any centre call, since those capture the
     * size at call time.
     */
    public Aligner setSize(float width, float height) {
        target.setSize(width, height);
        return this;
    }

    public Aligner setStage(Stage stage) {
        this.stage = stage;
        return this;
    }

    public Aligner setTarget(Actor target) {
        this.target = target;
        return this;
    }
}
