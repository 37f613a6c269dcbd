/*
 * Shared base for the bounce curves: bounceOut builds a rising curve from four parabola arcs, and
 * bounceIn mirrors it as 1 - bounceOut(1 - alpha).
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

abstract class BounceEasing extends Interpolation {
    protected final float bounceIn(float alpha) {
        return 1 - bounceOut(1 - alpha);
    }

    protected final float bounceOut(float alpha) {
        float result;
        // Arc edges sit at 1, 2 and 2.5 over 2.75; for example, 0.5 lands in the second arc and
        // gives about 0.766.
        if (alpha < 1 / 2.75) {
            result = alpha * alpha * 7.5625f;
        } else if (alpha < 2 / 2.75) {
            alpha -= 1.5f / 2.75f;
            result = alpha * alpha * 7.5625f + .75f;
        } else if (alpha < 2.5f / 2.75f) {
            alpha -= 2.25f / 2.75f;
            result = alpha * alpha * 7.5625f + .9375f;
        } else {
            alpha -= 2.625f / 2.75f;
            result = alpha * alpha * 7.5625f + .984375f;
        }
        return result;
    }
}
