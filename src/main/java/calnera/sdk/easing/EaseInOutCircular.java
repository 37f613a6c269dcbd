/*
 * Two quarter-circle arcs joined at t 0.5; d is 2t, and the second arc shifts d by -2 inside the
 * square root before squaring.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInOutCircular extends Interpolation {

    @Override
    public float apply(float t) {
        double d = 2.0f * t;
        return d < 1 ?

                (float) ((Math.sqrt(1 - d * d) - 1) * -0.5)
                : (float) ((Math.sqrt(1 - (d -= 2) * d) + 1) * 0.5);
    }

    @Override
    public String toString() {
        return "ease-in-out-circular";
    }
}
