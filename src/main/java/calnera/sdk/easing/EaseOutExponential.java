/*
 * Returns 1 - 2^(-10t): exactly 0 at t 0, but about 0.999 rather than 1 at t 1.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseOutExponential extends Interpolation {

    @Override
    public float apply(float t) {
        return (float) (-1.0 * Math.pow(2, -10.0f * t) + 1);
    }

    @Override
    public String toString() {
        return "ease-out-exponential";
    }
}
