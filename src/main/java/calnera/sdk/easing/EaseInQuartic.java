/*
 * Returns alpha to the fourth power, so output stays small early: 0.5 maps to 0.0625.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInQuartic extends Interpolation {

    @Override
    public float apply( final float alpha ) {
        return alpha * alpha * alpha * alpha;
    }

    @Override
    public String toString () {
        return "ease-in-quartic";
    }
}
