/*
 * Computes (alpha - 1)⁵ + 1; the odd power keeps the shifted term negative below 1, so 0.5 maps to
 * 0.96875.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseOutQuintic extends Interpolation {

    @Override
    public float apply(float alpha) {
        return (alpha - 1) * ((alpha - 1) * (alpha - 1) * (alpha - 1) * (alpha - 1)) + 1;
    }

    @Override
    public String toString () {
        return "ease-out-quintic";
    }
}
