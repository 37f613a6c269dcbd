/*
 * Returns 1 - cos(alpha·π/2), a quarter cosine that starts flat and reaches 1 at alpha 1; 0.5
 * gives about 0.293.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInSine extends Interpolation {

    @Override
    public float apply(float alpha) {
        return (float) ((-1.0 * Math.cos(alpha * (Math.PI / 2.0))) + 1);
    }

    @Override
    public String toString() {
        return "ease-in-sine";
    }
}
