/*
 * Returns alpha squared, a gentle start that maps 0.5 to 0.25 and keeps 0 and 1 fixed.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInQuadratic extends Interpolation {

    @Override
    public float apply(float alpha) {
        return alpha * alpha;
    }


    @Override
    public String toString() {
        return "ease-in-quadratic";
    }
}
