/*
 * Doubles alpha, then runs bounceIn over the first half and bounceOut over the second, each
 * squeezed into half the output range.
 */
package calnera.sdk.easing;

public final class EaseInOutBounce extends BounceEasing {

    @Override
    public float apply(float alpha) {
        alpha *= 2;
        return alpha < 1 ? bounceIn(alpha) * 0.5f : bounceOut(alpha - 1) * 0.5f + 0.5f;
    }

    @Override
    public String toString() {
        return "ease-in-out-bounce";
    }
}
