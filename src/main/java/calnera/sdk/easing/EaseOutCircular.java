/*
 * Quarter circle sqrt(1 - (t-1)²), rising steeply then flattening at 1; t below 0 or above 2 gives
 * NaN.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseOutCircular extends Interpolation {

    @Override
    public float apply(float t) {
        return (float) (Math.sqrt(1 - (t - 1) * (t - 1)));
    }


    @Override
    public String toString() {
        return "ease-out-circular";
    }
}
