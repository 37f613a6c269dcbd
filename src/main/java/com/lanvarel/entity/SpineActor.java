package com.lanvarel.entity;

import com.b.a.b;
import com.b.a.c;
import com.b.a.d;
import com.b.a.l;
import com.b.a.n;
import com.b.a.p;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Every method does nothing until load has run. isFlippedX needs load, or it throws
 * NullPointerException.
 */
public class SpineActor {

	private b animationState;

	private c skeletonData;

	private l skeleton;

	private p renderer = new p();

	public SpineActor () {}

	public c getSkeletonData () {
		return skeletonData;
	}

	public void update(float dt) {
		if (animationState != null)this.animationState.a(1f * dt);
	}

	public void load(n skeletonData) {
		this.skeleton = new l(skeletonData);
		this.skeletonData = new c(skeletonData);
		this.animationState = new b(this.skeletonData);
	}


	public void draw(Batch batch, float x, float y, boolean isFlipX, boolean isFlipY) {
		if (animationState != null) {
			if (skeleton == null) return;

			animationState.a(skeleton);
			d root = skeleton.c();

			boolean rootFlipX = root.f();
			boolean rootFlipY = root.g();

			// Each call made before rendering is repeated after it with the values read
			// beforehand, under the same condition.
			if (isFlipX != rootFlipX) root.a(isFlipX);
			if (isFlipY != rootFlipY) root.b(isFlipY);

			skeleton.a(x, y);
			skeleton.b();
			renderer.a(batch, skeleton);

			if (isFlipX != rootFlipX) root.a(rootFlipX);
			if (isFlipY != rootFlipY) root.b(rootFlipY);
		}
	}

	public void drawRotated(Batch batch, float x, float y, boolean isFlipX, boolean isFlipY, float rotation) {
		if (animationState != null) {

			if (skeleton == null) return;

			animationState.a(skeleton);
			d root = skeleton.c();

			float oldRotation = root.c();
			boolean rootFlipX = root.f();
			boolean rootFlipY = root.g();

			if (isFlipX != rootFlipX) root.a(isFlipX);
			if (isFlipY != rootFlipY) root.b(isFlipY);
			// The rotation is negated when flipped on X, and this happens before it is compared
			// with oldRotation.
			if (isFlipX) rotation = -rotation;
			if (rotation != oldRotation) root.a(rotation);

			skeleton.a(x, y);
			skeleton.b();
			renderer.a(batch, skeleton);

			if (isFlipX != rootFlipX) root.a(rootFlipX);
			if (isFlipY != rootFlipY) root.b(rootFlipY);
			if (rotation != oldRotation) root.a(oldRotation);
		}
	}

	public boolean isFlippedX() {
		return skeleton.c().f();
	}

	public b getAnimationState() {
		return animationState;
	}
}
