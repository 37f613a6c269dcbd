/*
 * Returns alpha to the fifth power, the highest power among these curves: 0.5 maps to 0.03125.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInQuintic extends Interpolation {

    @Override
    public float apply( final float alpha ) {
        return alpha * alpha * alpha * alpha * alpha;
    }

    @Override
    public String toString() {
        return "ease-in-quintic";
    }
}
