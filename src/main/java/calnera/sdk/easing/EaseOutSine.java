/*
 * Returns sin(alpha·π/2), a quarter sine that rises fast and eases into 1; 0.5 gives about 0.707.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseOutSine extends Interpolation
{
    @Override
    public float apply(float alpha)
    {
        return (float) (Math.sin(alpha * (Math.PI / 2.0)));
    }

    @Override
    public String toString()
    {
        return "ease-out-sine";
    }
}
