/*
 * Shifts alpha by -1, cubes it and adds 1, mirroring the cubic in curve: 0.5 maps to 0.875.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseOutCubic extends Interpolation {

    @Override
    public float apply(float alpha) {
        return ((alpha - 1) * (alpha - 1) * (alpha - 1) + 1);
    }


    @Override
    public String toString() {
        return "ease-out-cubic";
    }
}
