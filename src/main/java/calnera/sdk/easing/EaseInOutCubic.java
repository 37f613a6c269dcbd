/*
 * Piecewise cubic: doubled alpha below 1 gives 0.5·a³; otherwise shifting by -2 mirrors it, so
 * 0.75 maps to 0.9375.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInOutCubic extends Interpolation {

    @Override
    public float apply(float alpha) {
        alpha *= 2;
        if (alpha < 1) return 0.5f * alpha * alpha * alpha;
        alpha -= 2;
        return 0.5f * (alpha * alpha * alpha + 2);
    }


    @Override
    public String toString() {
        return "ease-in-out-cubic";
    }
}
