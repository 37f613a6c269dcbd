/*
 * Identity easing: apply returns alpha unchanged, and toString gives the name linear under which
 * the registry map stores it.
 */
package calnera.sdk.easing;

import com.badlogic.gdx.math.Interpolation;

public final class Linear extends Interpolation {
        @Override
        public float apply(float alpha) {
                return alpha;
        }
        @Override
        public String toString () {
                return "linear";
        }
}
