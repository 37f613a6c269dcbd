/*
 * Split at t 0.5: doubled t feeds 2^(10(t-1)) below 1 and its mirror 2 - 2^(-10(t-1)) above, both
 * halved, so both give 0.5 at the join.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInOutExponential extends Interpolation {

    @Override
    public float apply(float t) {
        t *= 2;
        return t < 1 ?
                (float) (0.5f * Math.pow(2.0, 10.0f * (t - 1.0f)))
                : (float) (0.5f * (2.0 + -1.0 * Math.pow(2.0, -10.0f * (t - 1.0f))));
    }

    @Override
    public String toString() {
        return "ease-in-out-exponential";
    }
}
