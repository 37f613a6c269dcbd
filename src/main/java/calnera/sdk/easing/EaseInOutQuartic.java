/*
 * Doubles alpha; below 1 returns 0.5·a⁴, otherwise shifts by -2 and returns 1 - 0.5·a⁴, so 0.5
 * maps to exactly 0.5.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInOutQuartic extends Interpolation {

    @Override
    public float apply( float alpha )
    {
        alpha *= 2;
        if( alpha < 1 )
            return 0.5f * alpha * alpha * alpha * alpha;

        alpha -= 2;
        return -0.5f * (alpha * alpha * alpha * alpha - 2);
    }

    @Override
    public String toString () {
        return "ease-in-out-quartic";
    }
}
