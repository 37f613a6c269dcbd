/*
 * Mirror of the back curve: alpha is shifted by -1 so the cubic overshoots above 1 near the end
 * (0.9 gives about 1.014), then settles at 1.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseOutBack extends Interpolation {

    @Override
    public float apply(float alpha) {
        alpha -= 1;
        return (alpha * alpha * ((1.70158f + 1) * alpha + 1.70158f) + 1);
    }

    @Override
    public String toString() {
        return "ease-out-back";
    }
}
