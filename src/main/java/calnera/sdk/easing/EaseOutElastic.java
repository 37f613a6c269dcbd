/*
 * Decaying sine around 1 with period 0.3: the 2^(-10·alpha) envelope shrinks the swing, and alpha
 * 0 gives about 0.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseOutElastic extends Interpolation {

    @Override
    public float apply( float alpha) {
        return (float) (Math.pow(2, -10 * alpha) * Math.sin((alpha - 0.075f) * (2 * Math.PI) / 0.3f) + 1);
    }


    @Override
    public String toString() {
        return "ease-out-elastic";
    }
}
