/*
 * Cubic curve with overshoot constant 1.70158: it dips below 0 (0.5 gives about -0.088) before
 * reaching 1 at alpha 1.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInBack extends Interpolation {

    @Override
    public float apply(float alpha) {
        return alpha * alpha * ((1.70158f + 1) * alpha - 1.70158f);
    }


    @Override
    public String toString() {
        return "ease-in-back";
    }
}
