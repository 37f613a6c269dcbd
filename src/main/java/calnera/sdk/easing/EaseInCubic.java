/*
 * Returns alpha cubed, so output grows slowly at first: 0.5 maps to 0.125.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInCubic extends Interpolation {

    @Override
    public float apply(float alpha) {
        return alpha * alpha * alpha;
    }


    @Override
    public String toString() {
        return "ease-in-cubic";
    }
}
