/*
 * Elastic oscillation with period p and phase s = p/4, growing in the first half and decaying
 * toward 1 in the second.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInOutElastic extends Interpolation {

    @Override
    public float apply(float alpha) {
        final float p = 0.45000002f, s = p / 4f;
        alpha *= 2;

        // Each alpha -= 1 runs before the sine reads alpha, so both factors use the shifted value.
        return alpha < 1 ?
                (float) (Math.pow(2, 10 * (alpha -= 1)) * Math.sin((alpha - s) * (2 * Math.PI) / p) * -0.5) :
                (float) (0.5 * Math.pow(2, -10 * (alpha -= 1)) * Math.sin((alpha - s) * (2 * Math.PI) / p) + 1);
    }


    @Override
    public String toString() {
        return "ease-in-out-elastic";
    }
}
