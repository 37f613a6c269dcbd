/*
 * Start-weighted bounce that returns the base class's mirrored bounceIn value for each alpha
 * unchanged.
 */
package calnera.sdk.easing;

public final class EaseInBounce extends BounceEasing {

    @Override
    public float apply(float alpha) {
        return bounceIn(alpha);
    }

    @Override
    public String toString() {
        return "ease-in-bounce";
    }
}
