/*
 * Wraps a Spine skeleton, its animation state and a renderer. update and draw do nothing until
 * load has built these from skeleton data. Each draw applies the current animation, sets the
 * requested flip (and root rotation) for one render, then restores them, so drawing leaves the
 * skeleton's stored flip and rotation as they were. isFlippedX needs load to have run.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SpineActor {

	private AnimationState animationState;

	private AnimationStateData stateData;

	private Skeleton skeleton;

	private SkeletonRenderer renderer = new SkeletonRenderer();

	public SpineActor () {}

	public AnimationStateData getStateData () {
		return stateData;
	}

	public void update(float dt) {
		// Advances the animation by dt unscaled; no-op before load.
		if (animationState != null)this.animationState.update(1f * dt);
	}

	public void load(SkeletonData skeletonData) {
		this.skeleton = new Skeleton(skeletonData);
		this.stateData = new AnimationStateData(skeletonData);
		this.animationState = new AnimationState(this.stateData);
	}


	/**
	 * The flip is changed only for this render, and only when it differs from the skeleton's
	 * stored flip. The stored value is put back afterwards.
	 */
	public void draw(Batch batch, float x, float y, boolean isFlipX, boolean isFlipY) {
		if (animationState != null) {
			if (skeleton == null) return;

			animationState.apply(skeleton);

			boolean rootFlipX = skeleton.getFlipX();
			boolean rootFlipY = skeleton.getFlipY();

			if (isFlipX != rootFlipX) skeleton.setFlipX(isFlipX);
			if (isFlipY != rootFlipY) skeleton.setFlipY(isFlipY);

			skeleton.setPosition(x, y);
			skeleton.updateWorldTransform();
			renderer.draw(batch, skeleton);

			if (isFlipX != rootFlipX) skeleton.setFlipX(rootFlipX);
			if (isFlipY != rootFlipY) skeleton.setFlipY(rootFlipY);
		}
	}

	public void drawRotated(Batch batch, float x, float y, boolean isFlipX, boolean isFlipY, float rotation) {
		if (animationState != null) {

			if (skeleton == null) return;

			animationState.apply(skeleton);
			Bone root = skeleton.getRootBone();

			float oldRotation = root.getRotation();
			boolean rootFlipX = skeleton.getFlipX();
			boolean rootFlipY = skeleton.getFlipY();

			if (isFlipX != rootFlipX) skeleton.setFlipX(isFlipX);
			if (isFlipY != rootFlipY) skeleton.setFlipY(isFlipY);
			// The rotation is mirrored when flipped in x: drawing at 30° with isFlipX sets the
			// root to −30° for this render, then restores the old rotation.
			if (isFlipX) rotation = -rotation;
			if (rotation != oldRotation) root.setRotation(rotation);

			skeleton.setPosition(x, y);
			skeleton.updateWorldTransform();
			renderer.draw(batch, skeleton);

			if (isFlipX != rootFlipX) skeleton.setFlipX(rootFlipX);
			if (isFlipY != rootFlipY) skeleton.setFlipY(rootFlipY);
			if (rotation != oldRotation) root.setRotation(oldRotation);
		}
	}

	public boolean isFlippedX() {
		return skeleton.getFlipX();
	}

	public AnimationState getAnimationState() {
		return animationState;
	}
}
