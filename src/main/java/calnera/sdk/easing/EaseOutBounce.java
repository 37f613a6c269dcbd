/*
 * End-weighted bounce that returns the base class's four-arc bounceOut value for each alpha
 * unchanged.
 */
package calnera.sdk.easing;

public final class EaseOutBounce extends BounceEasing {

    @Override
    public float apply(float alpha) {
        return bounceOut(alpha);
    }


    @Override
    public String toString() {
        return "ease-out-bounce";
    }
}
