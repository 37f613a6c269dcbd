/*
 * Half cosine wave: (1 - cos(π·alpha))/2 runs from 0 at alpha 0 to 1 at alpha 1, passing 0.5
 * midway.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInOutSine extends Interpolation
{
    @Override
    public float apply(float alpha) {
        return (float) (-0.5 * (Math.cos(Math.PI * alpha) - 1));
    }

    @Override
    public String toString() {
        return "ease-in-out-sine";
    }
}
