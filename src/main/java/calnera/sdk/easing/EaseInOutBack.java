/*
 * Back curve split at the midpoint with overshoot 1.70158·1.525: doubled alpha 1 is the handoff
 * where both halves give 0.5, the first half dips below 0 and the second overshoots past 1.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class EaseInOutBack extends Interpolation {

    @Override
    public float apply(float alpha) {
        alpha *= 2;
        if (alpha < 1) return 0.5f * (alpha * alpha * (((1.70158f * 1.525f) + 1) * alpha - (1.70158f * 1.525f)));
        alpha -= 2;
        return (0.5f * (alpha * alpha * (((1.70158f * 1.525f) + 1) * alpha + (1.70158f * 1.525f)) + 2));
    }

    @Override
    public String toString() {
        return "ease-in-out-back";
    }
}
