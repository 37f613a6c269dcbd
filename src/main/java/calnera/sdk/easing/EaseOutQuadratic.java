/*
 * Computes -t(t - 2), that is 2t - t², a parabola peaking at 1 when t is 1; 0.5 gives 0.75.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseOutQuadratic extends Interpolation {

    @Override
    public float apply(float t) {
        return -1.0f * t * (t - 2);
    }


    @Override
    public String toString() {
        return "ease-out-quadratic";
    }
}
