/*
 * Returns 2^(10(alpha - 1)): 1 at alpha 1, but about 0.001 rather than 0 at alpha 0.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInExponential extends Interpolation {

    @Override
    public float apply(float alpha) {
        return (float) Math.pow(2, 10 * (alpha - 1));
    }


    @Override
    public String toString() {
        return "ease-in-exponential";
    }
}
