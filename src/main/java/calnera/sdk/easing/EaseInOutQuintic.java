/*
 * Doubles alpha; below 1 returns 0.5·a⁵, otherwise shifts by -2, where the odd power stays
 * negative, adds 2 and halves: 0.75 gives 0.984375.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInOutQuintic extends Interpolation {

    @Override
    public float apply( float alpha )
    {
        alpha *= 2;
        if( alpha < 1 )
            return 0.5f * alpha * alpha * alpha * alpha * alpha;

        alpha -= 2;
        return 0.5f * (alpha * alpha * alpha * alpha * alpha + 2);
    }

    @Override
    public String toString () {
        return "ease-in-out-quintic";
    }
}
