/*
 * Quarter-circle curve 1 - sqrt(1 - t*t); any t with magnitude above 1 makes the root, and so the
 * result, NaN.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInCircular extends Interpolation {

    @Override
    public float apply(float t) {
        return -1.0f * (float) (Math.sqrt(1 - t * t) - 1);
    }

    @Override
    public String toString() {
        return "ease-in-circular";
    }
}
