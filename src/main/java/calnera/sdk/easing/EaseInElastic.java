/*
 * Exponentially growing sine oscillation with period 0.3: alpha is shifted by -1 so the
 * 2^(10·alpha) envelope and the result reach 1 at alpha 1.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInElastic extends Interpolation {

    @Override
    public float apply(float alpha) {
        alpha -= 1;
        return -1 * (float) (Math.pow(2, 10 * alpha) * Math.sin((alpha - 0.075f) * (2 * Math.PI) / 0.3f));
    }


    @Override
    public String toString() {
        return "ease-in-elastic";
    }
}
