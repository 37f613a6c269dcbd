/*
 * Computes 1 - (alpha - 1)⁴, mirroring the quartic in curve so it rises fast and flattens: 0.5
 * maps to 0.9375.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseOutQuartic extends Interpolation {

    @Override
    public float apply(float alpha) {
        return -1 * ((alpha - 1) * (alpha - 1) * (alpha - 1) * (alpha - 1) - 1);
    }

    @Override
    public String toString () {
        return "ease-out-quartic";
    }
}
