/*
 * Doubled t below 1 gives 0.5t²; otherwise --t shifts t by -1 before (t - 2) reads it, mirroring
 * the curve up to 1.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInOutQuadratic extends Interpolation {

    @Override
    public float apply(float t) {
        t *= 2;
        return t < 1 ?
                0.5f * t * t
                : -0.5f * ((--t) * (t - 2) - 1);
    }

    @Override
    public String toString() {
        return "ease-in-out-quadratic";
    }
}
